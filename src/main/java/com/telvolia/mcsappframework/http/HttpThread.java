/*
 * Runs one SOAP 1.1 call on its own thread and hands the result to an IJson listener. The request
 * is built from a RemoteProcessCall: namespace plus method name form the SOAP action, Params
 * become request properties in map order, and REMOTE is the URL, called with a 30-second timeout.
 * The constructor or sendHttpRequest sets the listener, sequence, delay and call, and
 * sendHttpRequest then starts the thread, so an instance can be started only once. Both callbacks
 * run on this worker thread, carrying the caller's sequence so replies can be matched to requests.
 */
package com.telvolia.mcsappframework.http;

import android.os.Looper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HttpThread extends Thread {

    private static final String TAG = "HttpThread";

    IJson mJson = null;

    private int sequence = 0;

    private long sleepTime = 0;

    private RemoteProcessCall remoteProcessCall;

    public HttpThread(IJson json, int sequence, long sleepTime, RemoteProcessCall call) {
        super();
        this.sleepTime = sleepTime;
        this.mJson = json;
        this.sequence = sequence;
        this.remoteProcessCall = call;
    }

    private void handleException(Exception e, int sequence) {
        if (mJson == null) {
            return;
        }
        // The message may be null, and it is passed on unchanged.
        mJson.onHttpError(e.getMessage(), sequence);
    }

    private void postJson() {
        if (mJson == null) {
            return;
        }
        try {
            if (sleepTime > 0) {
                Thread.sleep(sleepTime);
                // Reset so the delay is applied only once.
                sleepTime = 0;
            }
            // This property is process-wide, so keep-alive is turned off for every HTTP
            // connection, not just this one.
            System.setProperty("http.keepAlive", "false");
            try {
                SoapObject request=null;
                if (remoteProcessCall == null) {
                    // Thrown inside the inner try, so a missing call is reported through
                    // onHttpError like any other failure.
                    throw new NullPointerException("request remoteProcessCall null");
                } else {
                    request = new SoapObject(remoteProcessCall.REMOTE_NAMESPACE, remoteProcessCall.Method);
                    if (remoteProcessCall.Params != null && !remoteProcessCall.Params.isEmpty()) {
                        for (int i = 0; i < remoteProcessCall.Params.size(); i++) {
                            request.addProperty(remoteProcessCall.Params.keyAt(i), remoteProcessCall.Params.valueAt(i));
                        }
                    }
                }
                HttpTransportSE transportSE = new MyAndroidHttpTransport(remoteProcessCall.REMOTE, 30000);
                transportSE.debug = true;
                //设置webservice序列化方式,使用的.net开发,并设置该属性为true
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                envelope.encodingStyle="UTF-8";
                //调用webservice
                transportSE.call(remoteProcessCall.REMOTE_NAMESPACE + remoteProcessCall.Method, envelope);
                // If the body is not a SoapObject the cast throws and the listener gets
                // onHttpError instead of a response.
                SoapObject response = (SoapObject) envelope.bodyIn;
                mJson.onParseResponse(sequence, response);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                handleException(e, sequence);
            }
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
            handleException(e2,sequence);
        }

    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public void run() {
        if (Looper.myLooper() == null) {
            // Gives this thread a Looper so callback code that needs one, such as creating a
            // Handler, does not fail; loop() is never run.
            Looper.prepare();
        }
        if(mJson==null){
            return;
        }
            postJson();
    }


    public void sendHttpRequest(IJson json, int sequence, long sleepTime, RemoteProcessCall request) {
        this.sleepTime = sleepTime;
        this.mJson = json;
        this.sequence = sequence;
        this.remoteProcessCall=request;
        start();
    }



}
