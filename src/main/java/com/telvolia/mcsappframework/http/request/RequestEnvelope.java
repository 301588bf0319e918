/*
 * Declares the outgoing SOAP 1.2 envelope that Simple XML writes: a soap12:Envelope root carrying
 * the xsi, xsd and soap12 namespace declarations around one body element.
 */
package com.telvolia.mcsappframework.http.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "soap12:Envelope")
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class RequestEnvelope {
    // When body is left null, no Body element is written.
    @Element(name = "soap12:Body", required = false)
    public RequestBody body;
}
