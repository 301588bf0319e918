/*
 * Simple XML mapping of the namespaced CallResponse element; CallResult is required, so a response
 * without it fails to deserialize.
 */
package com.telvolia.mcsappframework.http.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://dataservice.example/DataInterface/")
@Root(name = "CallResponse")
public class CallResponseModel {
    @Element(name = "CallResult")
    public String result;
}
