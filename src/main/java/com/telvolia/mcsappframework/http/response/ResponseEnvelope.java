/*
 * Parses a SOAP response envelope; unknown elements are ignored, and a missing Body leaves body
 * null.
 */
package com.telvolia.mcsappframework.http.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Envelope", strict = false)
public class ResponseEnvelope {
    @Element(name = "Body", required = false)
    public CallResponseBody body;
}
