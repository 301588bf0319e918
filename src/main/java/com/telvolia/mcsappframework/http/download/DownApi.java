/*
 * Declares one Retrofit call that streams the body of any absolute URL as an Observable, without
 * buffering it whole.
 */
package com.telvolia.mcsappframework.http.download;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface DownApi {
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);
}
