// Stand-in for ksoap2's org.ksoap2.transport.Transport: only the members this project calls.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;

/**
 * Base of the transports: the service URL and the call that sends an envelope to it.
 */
public abstract class Transport {

    protected String url;

    /**
     * Nothing reads this here; in ksoap2 it makes call keep requestDump and responseDump.
     */
    public boolean debug;

    public Transport(String url) {
        this.url = url;
    }

    public abstract void call(String soapAction, SoapEnvelope envelope) throws IOException;
}
