// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: only the members this project calls.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * SOAP 1.1 over HTTP: POSTs the envelope through getServiceConnection() and parses the reply
 * into the envelope's bodyIn. A Fault or a status other than 200 is thrown as an IOException.
 */
public class HttpTransportSE extends Transport {

    public HttpTransportSE(String url) {
        super(url);
    }

    @Override
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        ServiceConnection connection = getServiceConnection();
        try {
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestMethod("POST");
            OutputStream os = connection.openOutputStream();
            envelope.write(new OutputStreamWriter(os, "UTF-8"));
            os.close();

            int status = connection.getResponseCode();
            if (status != 200 && status != 500) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            InputStream is = status == 200 ? connection.openInputStream() : connection.getErrorStream();
            if (is == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            try {
                // A 500 reply carries a Fault, which parse throws.
                envelope.parse(is);
            } finally {
                is.close();
            }
            if (status != 200) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
        } finally {
            connection.disconnect();
        }
    }

    public ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnectionSE(url, 20000);
    }
}
