/*
 * Receives the decoded result pack of one request and routes it to a ServiceCallback. A return
 * code of -100 is logged and opens the login screen. Any other negative code becomes onFailure
 * with the pack's own sequence, code and text, and any other code becomes onSuccess with the whole
 * pack. When the device is offline at subscription, and whenever the stream fails, the callback
 * gets failure sequence -888888 and code -1, and the subscription is disposed.
 */
package com.telvolia.yldmapp.model.http;

import android.content.Intent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.google.gson.Gson;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.utils.CommonUtils;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.presenter.ServiceCallback;
import com.telvolia.yldmapp.ui.activity.LoginActivity;

import java.lang.reflect.Type;

import org.litepal.LitePalApplication;

public class CallSubscriber implements Observer<WSIResultPack> {


    ServiceCallback callback;
    Type type;
    /**
     * Kept so onComplete can dispose the subscription.
     */
    private Disposable disposable;

    public CallSubscriber(ServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
        // The connectivity check runs at subscription time, and disposing here stops the request
        // from delivering a result.
        if (!CommonUtils.isNetworkConnected(LitePalApplication.getContext())) {
            callback.onFailure(-888888, -1, "当前网络不可用，请检查网络情况");
            onComplete();
        }

    }

    @Override
    public void onNext(WSIResultPack wsiResultPack) {
        try {
            if (wsiResultPack.getReturn() == -100) {
                CommonUtils.writeLog("$$CallSubscriber@@@"+new Gson().toJson(wsiResultPack));
                MessageTools.showToast("长时间未操作，请重新登录！");
                Intent intent = new Intent(LitePalApplication.getContext(), LoginActivity.class);
                // NEW_TASK is required when an activity is started from the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LitePalApplication.getContext().startActivity(intent);
                return;
            }
            // The callback is not called for -100, because the method returns above.
            if (wsiResultPack.getReturn() < 0) {
                callback.onFailure(wsiResultPack.getSequence(), wsiResultPack.getReturn(), wsiResultPack.getReturnInfo());
                return;
            }
            String result = AesCipher.decrypt(wsiResultPack.getResult());
            if (result == null)
                result = wsiResultPack.getResult();
            callback.onSuccess(wsiResultPack.getSequence(), wsiResultPack);
        } catch (Exception e) {
            String s = "seq = " + wsiResultPack.getSequence() + e.getLocalizedMessage();
            callback.onFailure(0, 0, "请求失败");
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Throwable e) {
        callback.onFailure(-888888, -1, e.getMessage());
        onComplete();
    }

    @Override
    public void onComplete() {
        if (!disposable.isDisposed())
            disposable.dispose();
    }
}
