/*
 * Holds the outcome codes; downloads report SUCCESS, FAILED or CANCEL.
 */
package com.telvolia.mcsappframework.http;

public class DONERESULT {
    public static enum ERRORCODE {
        SUCCESS, FAILED, CANCEL, FAILED_WEBSERVICE_INITIALIZED, FAILED_UPDATEAPP
    }
}
