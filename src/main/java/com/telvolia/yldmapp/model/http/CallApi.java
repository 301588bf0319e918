/*
 * Retrofit service with one SOAP call: it posts a request envelope as XML to MCSWSIAPI.asmx and
 * emits the decoded response envelope as an Observable.
 */
package com.telvolia.yldmapp.model.http;

import io.reactivex.Observable;

import com.telvolia.mcsappframework.http.request.RequestEnvelope;
import com.telvolia.mcsappframework.http.response.ResponseEnvelope;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CallApi {

    @Headers("Content-Type: application/soap+xml; charset=utf-8")
    @POST("MCSWSIAPI.asmx")
    Observable<ResponseEnvelope> Call(@Body RequestEnvelope body);

}
