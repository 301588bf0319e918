/*
 * Holds the three string fields GUID, Check and Msg, each defaulting to an empty string and stored
 * exactly as given.
 */
package com.telvolia.yldmapp.model.entity;

public class CodeCheckResult {

    private String GUID = "";
    private String Check = "";
    private String Msg = "";

    public String getCheck() {
        return Check;
    }

    public String getGUID() {
        return GUID;
    }

    public String getMsg() {
        return Msg;
    }

    public void setCheck(String check) {
        Check = check;
    }

    public void setGUID(String gUID) {
        GUID = gUID;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
