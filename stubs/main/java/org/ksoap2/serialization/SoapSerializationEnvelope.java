// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: only the members this project calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a SoapObject as the operation element with one child per property (values as
 * xsd:string), and reads the reply's first Body element back into a SoapObject.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the operation element takes its namespace as the default namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected void writeBody(StringBuilder out) {
        SoapObject so = (SoapObject) bodyOut;
        String tag = dotNet ? so.name : "n0:" + so.name;
        out.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(so.namespace)).append("\">");
        for (int i = 0; i < so.propertyNames.size(); i++) {
            String name = so.propertyNames.get(i);
            Object value = so.propertyValues.get(i);
            if (value == null) {
                out.append('<').append(name).append(" i:nil=\"true\" />");
            } else {
                out.append('<').append(name).append(" i:type=\"d:string\">")
                        .append(escape(value.toString()))
                        .append("</").append(name).append('>');
            }
        }
        out.append("</").append(tag).append('>');
    }

    @Override
    protected void parseBody(Element content) {
        if (content == null) {
            bodyIn = null;
            return;
        }
        SoapObject so = new SoapObject(content.getNamespaceURI(), content.getLocalName());
        for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                // Each child becomes its text, nested elements included; ksoap2 keeps nested
                // elements as SoapObjects.
                so.addProperty(n.getLocalName(), n.getTextContent());
            }
        }
        bodyIn = so;
    }
}
