/*
 * Simple XML mapping of a response Body element whose optional CallResponse child holds the call
 * result.
 */
package com.telvolia.mcsappframework.http.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Body")
public class CallResponseBody {
    @Element(name = "CallResponse", required = false)
    public CallResponseModel CallResponse;
}
