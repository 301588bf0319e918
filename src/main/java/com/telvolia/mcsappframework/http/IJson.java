package com.telvolia.mcsappframework.http;

import org.ksoap2.serialization.SoapObject;

/**
 * Both methods run on the worker thread, not the UI thread.
 */
public interface IJson {
    void onParseResponse(int sequence, SoapObject response);
    void onHttpError(String msg, int sequence);

}
