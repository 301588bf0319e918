/*
 * Starts and tracks streamed file downloads, keyed by URL, through one shared Retrofit client.
 * download builds a DownSubscriber, records it in a concurrent map and then subscribes it to a
 * retried request that runs on IO threads. The subscriber removes its own entry when it completes
 * or fails. isDown and cancel read that map, and cancel disposes the subscription before it drops
 * the entry. The singleton's construction reads a raw certificate resource through
 * LitePalApplication's context, so that context must exist before the first getInstance call.
 */
package com.telvolia.mcsappframework.http.download;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.telvolia.mcsappframework.RawIds;
import com.telvolia.mcsappframework.http.CallException;
import com.telvolia.mcsappframework.http.CustomTrustManager;
import com.telvolia.mcsappframework.http.TrustAllCerts;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.litepal.LitePalApplication;

/**
 * 文件下载工具类
 */
public class DownManager {
    /**
     * All three are set once by the private constructor and shared by every download.
     */
    private static DownManager sInstance;
    private static DownApi downApi;
    private static Retrofit retrofit;
    //记录下载数据
    private Map<String, DownSubscriber> downMap;

    //设置连接超时时长
    private static final int CONNECT_TIMEOUT = 20;

    //构造函数初始化retrofit
    private DownManager() {
        // Concurrent because DownSubscriber removes entries from IO threads while callers use
        // isDown and cancel from other threads.
        downMap = new ConcurrentHashMap<>();
        // The certificate stream feeds CustomTrustManager's TLS socket factory. The client also
        // retries failed connections and allows 20 seconds to connect.
        InputStream certificate = LitePalApplication.getContext().getResources().openRawResource(RawIds.yili_com_bundle);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .sslSocketFactory(CustomTrustManager.getSocketFactory(certificate), new TrustAllCerts())
                .build();
        // Retrofit requires a base URL, but every downloadFile call passes an absolute @Url that
        // replaces it.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://www.baidu.com/")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        downApi = retrofit.create(DownApi.class);
    }

    //单例模式获取下载管理工具类实例
    public synchronized static DownManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownManager();
        }
        return sInstance;
    }

    //添加下载
    public void download(final String url, String destFileDir, String destFileName, final DownLoadCallBack callBack) {
        //创建下载观察者
        DownSubscriber downSubscriber = new DownSubscriber(url, destFileDir, destFileName, callBack);
        //先记录再订阅，观察者结束时的移除才不会早于记录
        downMap.put(url, downSubscriber);
        //创建被观察者
        downApi.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .retry(3)
                //出错时将异常转换后交给订阅者
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends ResponseBody>>() {
                    @Override
                    public ObservableSource<? extends ResponseBody> apply(Throwable throwable) throws Exception {
                        // The mapped error reaches downSubscriber.onError only after retry(3) has
                        // resubscribed three times, so a URL is requested at most four times. The
                        // request, the retries and the subscriber's file writing all run on IO
                        // threads.
                        return Observable.error(CallException.handleException(throwable));
                    }
                })
                .subscribe(downSubscriber);//订阅者
    }

    //根据url判断是否在下载
    public boolean isDown(String url){
        // True from the moment download records the url until onComplete, onError or cancel
        // removes it. A second download of the same url replaces the entry, and whichever
        // subscriber ends first removes the key for both.
        return downMap.containsKey(url);
    }

    //从map中移除下载记录
    public void remove(String url){
        // Only drops the record and does not dispose anything. DownSubscriber calls it after it
        // has disposed itself.
        downMap.remove(url);
    }

    //根据url取消下载
    public void cancel(String url) {
        // An unknown url does nothing. getDisposable is filled in the subscriber's onSubscribe.
        if (downMap.containsKey(url)) {
            if (!downMap.get(url).getDisposable().isDisposed()) {
                downMap.get(url).getDisposable().dispose();
            }
            // Removing after dispose makes isDown false, so an IOException that comes later from
            // the aborted read is not reported as an error.
            downMap.remove(url);
        }
    }
}
