/*
 * Simple XML mapping of the Call element: xmlns defaults to a fixed service namespace, and
 * RequestPack carries the text from RequestPackJson.
 */
package com.telvolia.mcsappframework.http.request;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class RequestModel {
    @Attribute(name = "xmlns")
    public String NameSpace = "http://dataservice.example/DataInterface/";
    @Element(name = "RequestPack", required = false)
    public String RequestPackJson;
}
