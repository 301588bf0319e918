/*
 * A ksoap2 HTTP transport whose connections use a set timeout, 10000 ms unless the two-argument
 * constructor gives another.
 */
package com.telvolia.mcsappframework.http;

import java.io.IOException;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;

/**
 * 自定义AndroidHttpTransport，可设置连接超时
 */
public class MyAndroidHttpTransport extends HttpTransportSE {
    private int timeout=10000;

    public MyAndroidHttpTransport(String url) {
        super(url);
    }
    public MyAndroidHttpTransport(String url,int timeout) {
        super(url);
        this.timeout=timeout;
    }
    @Override
    public ServiceConnection getServiceConnection() throws IOException {
        // Passes the stored timeout to each new service connection.
        return new ServiceConnectionSE(url, this.timeout);
    }
}
