package com.telvolia.mcsappframework.http.download;

import c.a.f;
import c.a.m.e_2;
import c.a.p.a_2;

import com.telvolia.mcsappframework.RawIds;
import com.telvolia.mcsappframework.http.CallException;
import com.telvolia.mcsappframework.http.CustomTrustManager;
import com.telvolia.mcsappframework.http.TrustAllCerts;

import e.n;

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
    private static DownManager sInstance;
    private static DownApi downApi;
    private static n retrofit;
    //记录下载数据
    private Map<String, DownSubscriber> downMap;

    //设置连接超时时长
    private static final int CONNECT_TIMEOUT = 20;

    //构造函数初始化retrofit
    private DownManager() {
        downMap = new ConcurrentHashMap<>();
        InputStream certificate = LitePalApplication.getContext().getResources().openRawResource(RawIds.yili_com_bundle);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .sslSocketFactory(CustomTrustManager.getSocketFactory(certificate), new TrustAllCerts())
                .build();
        retrofit = new n.b_2()
                .c("https://www.baidu.com/")
                .g(okHttpClient)
                .a(e.q.a.h.d())
                .e();
        downApi = retrofit.d(DownApi.class);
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
        //创建被观察者
        downApi.downloadFile(url)
                .o(a_2.a())
                .q(a_2.a())
                .g(a_2.a())
                .j(3)
                //出错时将异常转换后交给订阅者
                .i(new e_2<Throwable, f<? extends ResponseBody>>() {
                    @Override
                    public f<? extends ResponseBody> apply(Throwable throwable) throws Exception {
                        return c.a.e_2.c(CallException.handleException(throwable));
                    }
                })
                .a(downSubscriber);//订阅者
        downMap.put(url, downSubscriber);
    }

    //根据url判断是否在下载
    public boolean isDown(String url){
        return downMap.containsKey(url);
    }

    //从map中移除下载记录
    public void remove(String url){
        downMap.remove(url);
    }

    //根据url取消下载
    public void cancel(String url) {
        if (downMap.containsKey(url)) {
            if (!downMap.get(url).getD().d()) {
                downMap.get(url).getD().a();
            }
            downMap.remove(url);
        }
    }
}
