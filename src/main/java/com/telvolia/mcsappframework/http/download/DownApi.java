package com.telvolia.mcsappframework.http.download;

import c.a.e_2;

import e.s.f;
import e.s.w;
import e.s.x;

import okhttp3.ResponseBody;

public interface DownApi {
    @f
    @w
    e_2<ResponseBody> downloadFile(@x String url);
}
