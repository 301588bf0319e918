package com.telvolia.yldmapp.model.entity;

/**
 * One rejected code in an upload result: the code and the reason.
 */
public class UploadErrorInfo {

    /**
     * With no setters, both fields stay null unless a parser fills them by reflection.
     */
    private String errorCode;
    private String errorInfo;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
