/*
 * Consumes one streamed download. It checks connectivity on subscribe, then writes the body to
 * destFileDir/destFileName in 2048-byte chunks on the IO thread. Progress, the finished file and
 * errors go to DownLoadCallBack through a main-thread Handler. Both completion and error dispose
 * the subscription and call DownManager.remove, so isDown turns false. The disposable is set only
 * in onSubscribe, so onComplete, onError and getDisposable rely on it having run first.
 */
package com.telvolia.mcsappframework.http.download;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.telvolia.mcsappframework.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.litepal.LitePalApplication;

/**
 * 用于下载文件的下载观察者
 */
public class DownSubscriber<ResponseBody extends okhttp3.ResponseBody> implements Observer<ResponseBody> {
    //下载文件的路径
    private String destFileDir;
    //下载文件的名字
    private String destFileName;
    //下载资源的url
    private String url;
    //下载回调接口
    private DownLoadCallBack callBack;
    //切换主线程的handler
    private Handler handler;
    /**
     * Held so that DownManager.cancel can stop this download from outside.
     */
    private Disposable disposable;


    public DownSubscriber(String url, String destFileDir, String destFileName, DownLoadCallBack callBack) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        this.callBack = callBack;
        // Bound to the main looper, so every callback runs on the UI thread no matter which thread
        // posts it.
        this.handler = new Handler(Looper.getMainLooper());
        this.url = url;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
        // When offline, it reports the error and then calls onComplete itself, which disposes the
        // upstream before any data arrives and clears the map entry.
        if (!CommonUtils.isNetworkConnected(LitePalApplication.getContext())) {
            postError(new Throwable("当前网络不可用，请检查网络情况"));
            onComplete();
        }
    }

    /**
     * 下载成功，写入存储
     */
    @Override
    public void onNext(final ResponseBody t) {
        // The boolean result is ignored here, because failures are already reported through
        // postError inside the write.
        writeResponseBodyToDisk(destFileDir, destFileName, t);
    }

    @Override
    public void onComplete() {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
        // Clearing the entry makes DownManager.isDown false for this url.
        DownManager.getInstance().remove(url);
    }

    @Override
    public void onError(final Throwable e) {
        // Errors arrive here already converted by CallException, after the retries are exhausted,
        // and are posted before cleanup.
        postError(e);
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
        DownManager.getInstance().remove(url);
    }

    public Disposable getDisposable() {
        return disposable;
    }

    private void postError(final Throwable e) {
        // With no callback, nothing is posted for errors, progress or completion.
        if (callBack == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(e);
            }
        });
    }

    /**
     * 将下载的文件写入存储卡
     */
    public boolean writeResponseBodyToDisk(String destFileDir, String destFileName, okhttp3.ResponseBody body) {
        // Each read fills at most 2048 bytes, so there is one progress post per chunk.
        byte[] fileReader = new byte[2048];
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = body.byteStream();
            // contentLength is -1 when the server gives no length, and the progress check below
            // then skips reporting.
            long total = body.contentLength();
            long sum = 0;
            File destDir = new File(destFileDir);
            if (!destDir.exists()) {
                // Creates any missing parent directories. If that fails, the FileOutputStream
                // below throws FileNotFoundException.
                destDir.mkdirs();
            }
            final File destFile = new File(destDir, destFileName);
            // Opened without append, so an existing file with the same name is truncated and
            // overwritten.
            fileOutputStream = new FileOutputStream(destFile);
            int len = 0;
            while ((len = inputStream.read(fileReader)) != -1) {
                // Captures the running total including this chunk for the Runnable, because sum
                // keeps changing. For example, with total 10000 after two 2048-byte chunks,
                // finalSum is 4096 and progress is 4096*100/10000 = 40.
                final long finalSum = sum + len;
                fileOutputStream.write(fileReader, 0, len);
                //长度未知(-1)或为0时不报进度
                if (callBack != null && total > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.inProgress((int) (finalSum * 100 / total), total);
                        }
                    });
                }
                sum += len;
            }
            fileOutputStream.flush();
            if (callBack != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted only after the loop ends and the file is flushed, so onResponse
                        // follows the last progress post.
                        callBack.onResponse(destFile);
                    }
                });
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A file that cannot be created or opened is always reported.
            postError(new Throwable(e));
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure is reported only while the url is still recorded, so a stream aborted
            // by cancel stays silent.
            if (DownManager.getInstance().isDown(url)) {
                postError(new Throwable(e));
            }

            return false;
        } finally {
            //关闭IO流
            try {
                // Closes the body, the input stream and the file in turn, and ignores errors while
                // closing so that cleanup cannot mask the result.
                if (body != null)
                    body.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
