package com.telvolia.yldmapp.model.http;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the host name against the session's certificate with the platform default verifier, for
 * the host of the configured url as for any other.
 */
public class MyHostnameVerifier implements HostnameVerifier {
    private String url;

    MyHostnameVerifier(String url){
        this.url = url;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Null or empty host names are always rejected.
        if(TextUtils.isEmpty(hostname)){
            return false;
        }
        if(url.contains(hostname)){
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }else {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
