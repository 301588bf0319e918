/*
 * Holds one SOAP call: endpoint URL, namespace, method name and string parameters.
 */
package com.telvolia.mcsappframework.http;

import android.support.v4.util.ArrayMap;

public class RemoteProcessCall {
    public String REMOTE;
    public String REMOTE_NAMESPACE;
    public String Method;
    public ArrayMap<String,String> Params;

}
