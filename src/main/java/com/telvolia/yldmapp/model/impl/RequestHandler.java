/*
 * Delivers the results of HTTP requests back to an HttpRequestImpl on this handler's looper.
 * Message what 1 goes to parseResponse and what 2 goes to parseError, each with arg1 as the first
 * argument.
 */
package com.telvolia.yldmapp.model.impl;

import android.os.Handler;
import android.os.Message;

import com.telvolia.yldmapp.model.http.HttpRequestImpl;

import java.lang.ref.WeakReference;

public class RequestHandler extends Handler {
    final public int RESPONSE_NEW_INTERFACE = 1;
    final public int RESPONSE_ERROR = 2;
    /**
     * A weak reference, so pending messages do not keep the request object alive. Once that object
     * is collected, incoming messages are dropped.
     */
    WeakReference<HttpRequestImpl> mrequest;

    public RequestHandler(HttpRequestImpl handler) {
        mrequest = new WeakReference<HttpRequestImpl>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            HttpRequestImpl handler = mrequest.get();
            if (handler == null)
                return;
            switch (msg.what) {
                case RESPONSE_NEW_INTERFACE:
                    handler.parseResponse(msg.arg1, msg.obj);
                    break;
                case RESPONSE_ERROR:
                    // obj is converted with toString, so an error message with no obj throws, and
                    // the exception is caught below.
                    handler.parseError(msg.arg1, msg.obj.toString());
                    break;
                default:
                    break;
            }
            // An exception from either parse call is caught below, so this line runs only when
            // parsing completes.
            super.handleMessage(msg);
        }catch (Exception e)
        {
        }
    }
}
