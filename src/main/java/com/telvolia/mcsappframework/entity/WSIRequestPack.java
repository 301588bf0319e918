package com.telvolia.mcsappframework.entity;

import java.io.Serializable;

/**
 * Request pack sent as JSON inside the SOAP envelope; field names are the JSON keys.
 */
public class WSIRequestPack implements Serializable {

    /**
     * Setters only, since the pack is only written out. The field names keep their capital letters
     * because they are used as the JSON keys.
     */
    private int Sequence;
    private String Method;
    private String AuthKey;
    private String Params;
    private String ServiceCode;

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public void setMethod(String method) {
        Method = method;
    }

    public void setAuthKey(String authKey) {
        AuthKey = authKey;
    }

    public void setParams(String params) {
        Params = params;
    }

    public void setServiceCode(String serviceCode) {
        ServiceCode = serviceCode;
    }
}
