package com.telvolia.yldmapp.model.http;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts a host when the configured url string contains it. Otherwise the platform default
 * verifier decides.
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
            return true;
        }else {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
