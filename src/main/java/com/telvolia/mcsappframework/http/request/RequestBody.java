/*
 * Simple XML mapping of a SOAP 1.2 body that wraps an optional Call payload; strict=false makes it
 * ignore unknown elements.
 */
package com.telvolia.mcsappframework.http.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap12:Body", strict = false)
public class RequestBody {
    @Element(name = "Call", required = false)
    public RequestModel Call;
}
