/*
 * Receives download progress, the finished file and errors, which DownSubscriber posts onto the
 * main thread; overriding inProgress and onCancel is optional.
 */
package com.telvolia.mcsappframework.http.download;

import java.io.File;

public abstract class DownLoadCallBack {
    //下载进度回调
    public void inProgress(int progress, long total) {
    }

    //完成下载回调
    public abstract void onResponse(File file);

    //下载异常回调
    public abstract void onError(Throwable error);

    //关闭
    public void onCancel(){

    }
}
