// Stand-in for ksoap2's org.ksoap2.SoapEnvelope: only the members this project calls.
package org.ksoap2;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A SOAP 1.1 envelope: writes bodyOut inside Envelope/Header/Body and reads a reply's Body into
 * bodyIn. A Fault in the reply is thrown as an IOException carrying its faultstring.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public Object bodyIn;
    public Object bodyOut;
    public String encodingStyle;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void write(Writer writer) throws IOException {
        StringBuilder out = new StringBuilder();
        out.append("<v:Envelope xmlns:i=\"").append(XSI)
                .append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC)
                .append("\" xmlns:v=\"").append(ENV).append('"');
        if (encodingStyle != null) {
            out.append(" v:encodingStyle=\"").append(escape(encodingStyle)).append('"');
        }
        out.append("><v:Header /><v:Body>");
        writeBody(out);
        out.append("</v:Body></v:Envelope>");
        writer.write(out.toString());
        writer.flush();
    }

    /** Writes bodyOut; the plain envelope has no serialisation of its own. */
    protected void writeBody(StringBuilder out) {
    }

    public void parse(InputStream is) throws IOException {
        Element envelope;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            envelope = factory.newDocumentBuilder().parse(is).getDocumentElement();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        Element body = firstChild(envelope, "Body");
        if (body == null) {
            throw new IOException("No SOAP Body in the response");
        }
        Element content = firstChild(body, null);
        if (content != null && "Fault".equals(content.getLocalName()) && ENV.equals(content.getNamespaceURI())) {
            Element faultString = firstChild(content, "faultstring");
            throw new IOException(faultString != null ? faultString.getTextContent() : "SOAP Fault");
        }
        parseBody(content);
    }

    /** Reads the first element of Body; the plain envelope keeps the DOM element itself. */
    protected void parseBody(Element content) {
        bodyIn = content;
    }

    /** First child element with the given local name, or the first child element when name is null. */
    protected static Element firstChild(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    protected static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\r':
                    sb.append("&#13;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
