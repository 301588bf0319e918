package com.telvolia.yldmapp.model.http;

import c.a.e_2;

import com.telvolia.mcsappframework.http.request.RequestEnvelope;
import com.telvolia.mcsappframework.http.response.ResponseEnvelope;

import e.s.a_2;
import e.s.k;
import e.s.o;

/**
 * Service interface for the single SOAP endpoint; every call posts one envelope to the same path
 * relative to the base URL.
 */
public interface CallApi {

    /**
     * SOAP 1.2 content type. The client interceptor also sets this header on every request.
     */
    @k("Content-Type: application/soap+xml; charset=utf-8")
    @o("MCSWSIAPI.asmx")
    e_2<ResponseEnvelope> Call(@a_2 RequestEnvelope body);

}
