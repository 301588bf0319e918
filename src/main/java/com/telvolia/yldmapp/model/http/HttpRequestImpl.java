/*
 * Sends SOAP requests and passes their results to a ServiceCallback. sendRequest builds a JSON
 * request pack, wraps it in an envelope and sends it through Retrofit to one of two endpoints, and
 * a CallSubscriber handles the result on the main thread. The IJson callbacks instead post results
 * to a RequestHandler, and parseResponse and parseError turn them into callback calls. Every path
 * reports to the shared callback field.
 */
package com.telvolia.yldmapp.model.http;

import android.os.Message;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcsappframework.entity.WSIRequestPack;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.http.CallException;
import com.telvolia.mcsappframework.http.IJson;
import com.telvolia.mcsappframework.http.request.RequestBody;
import com.telvolia.mcsappframework.http.request.RequestEnvelope;
import com.telvolia.mcsappframework.http.request.RequestModel;
import com.telvolia.mcsappframework.http.response.ResponseEnvelope;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.mcsappframework.utils.CommonUtils;
import com.telvolia.yldmapp.common.ApiUrls;
import com.telvolia.yldmapp.model.impl.AuthkeyInvalidUtil;
import com.telvolia.yldmapp.model.impl.RequestHandler;
import com.telvolia.yldmapp.presenter.ServiceCallback;

import org.ksoap2.serialization.SoapObject;
import org.litepal.LitePalApplication;

public class HttpRequestImpl implements IJson {


    /**
     * The five-argument sendRequest replaces this callback, so later requests made without one
     * report to the callback set last.
     */
    private ServiceCallback callback;
    /**
     * Holds the service used by the most recent request.
     */
    private CallApi callApi;
    private CallApi EmpApi;//员工接口
    private CallApi DefApi;//默认接口

    /**
     * The IJson callbacks send messages here with the sequence in arg1 and the payload in obj.
     */
    private RequestHandler responseHandler = new RequestHandler(this);


    public HttpRequestImpl(ServiceCallback callback) {
        this.callback = callback;
    }


    @Override
    public synchronized void onHttpError(String error, int sequence) {
        Message msg = Message.obtain(responseHandler, responseHandler.RESPONSE_ERROR, sequence, 0, error);
        responseHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onParseResponse(int sequence, SoapObject response) {
        Message msg = Message.obtain(responseHandler, responseHandler.RESPONSE_NEW_INTERFACE, sequence, 0, response);
        responseHandler.sendMessage(msg);
    }

    /**
     * @param responseBody 请求结果
     */
    public synchronized void parseError(int code, String responseBody) {
        callback.onFailure(code, 0, responseBody);
    }

    /**
     * Expects a SoapObject whose first property is the JSON of a result pack. Code -100 starts a
     * new login without calling the callback, and other negative codes go to onFailure.
     */
    public synchronized void parseResponse(int sequence,
                                           Object response) {

        if (response == null) {
            callback.onFailure(sequence, 0, "请求失败，请稍后再试");
            return;
        }
        try {
            // A response that is not a SoapObject throws ClassCastException, which is caught below
            // and reported as a failure.
            String jsonStr = ((SoapObject) response).getPropertyAsString(0);
            WSIResultPack pack = new Gson().fromJson(jsonStr, new TypeToken<WSIResultPack>() {
            }.getType());
            if (pack.getReturn() < 0) {
                if (pack.getReturn() == -100)
                    AuthkeyInvalidUtil.AfreshLogin();
                else
                    callback.onFailure(sequence, pack.getReturn(), pack.getReturnInfo());
            } else {
                callback.onSuccess(sequence, pack);
            }
        } catch (Exception e) {
            callback.onFailure(sequence, 0, "请求失败，请稍后再试");
            e.printStackTrace();
        }
    }

    /**
     * 发起请求
     */
    protected synchronized void sendRequest(int sequence, String method, String param, boolean useMyService, ServiceCallback
            callback) {
        // The callback is swapped before sending, so the subscriber created for this request
        // reports to it.
        this.callback = callback;
        sendRequest(sequence, method, param, false, 0,useMyService);
    }

    /**
     * These overloads send the parameters unencrypted, with activeEmp set to 0.
     */
    protected synchronized void sendRequest(final int sequence, final String method, final String param) {
        sendRequest(sequence, method, param, false, 0, false);
    }
    protected synchronized void sendRequest(final int sequence, final String method, final String param,boolean useMyService) {
        sendRequest(sequence, method, param, false, 0, useMyService);
    }

        /**
         * When offline, the callback gets code -200 at once and no request is built.
         */
        protected void sendRequest(final int sequence, final String method, final String param, boolean encrypt, int
                                       activeEmp,boolean useMyService) {
        synchronized (this) {
            if (!CommonUtils.isNetworkConnected(LitePalApplication.getContext()))
                callback.onFailure(sequence, -200, "网络未连接，请检查网络！");
            else {
                WSIRequestPack pack = new WSIRequestPack();
                pack.setMethod(method);
                // The auth key comes from the cache entry "AK".
                pack.setAuthKey((String) AppPreferences.getInstance().getCache("AK"));
                pack.setSequence(sequence);
                // Only the parameters are encrypted, and only when encrypt is true.
                pack.setParams(encrypt ? AesCipher.encrypt(param) : param);

                RequestEnvelope envelope = new RequestEnvelope();
                RequestBody body = new RequestBody();
                RequestModel model = new RequestModel();
                model.NameSpace = ApiUrls.baseUrl;
                model.RequestPackJson = new Gson().toJson(pack);
                body.Call = model;
                envelope.body = body;

                // Each endpoint's service is created once per instance and then reused; creating
                // it also replaces CallManager's shared manager.
                if (useMyService){
                    if (EmpApi == null)
                        EmpApi = CallManager.getInstance(ApiUrls.myUrl).createService(CallApi.class);
                    // Set after the pack was serialized, so the pack is serialized again for the
                    // request to carry it.
                    pack.setServiceCode(method);
                    model.RequestPackJson = new Gson().toJson(pack);
                    callApi = EmpApi;
                }else {
                    if (DefApi == null)
                        DefApi = CallManager.getInstance(ApiUrls.sfaUrl).createService(CallApi.class);
                    callApi = DefApi;
                }

                // The call runs on the io scheduler. Errors are mapped through
                // CallException.handleException, the envelope's result string is parsed into a
                // pack, and delivery happens on the main thread.
                callApi
                        .Call(envelope)
                        .subscribeOn(Schedulers.io())
                        .onErrorResumeNext((Throwable throwable) -> Observable.error((CallException.handleException(throwable))))
                        .map(responseEnvelope -> {
                            // If Gson returns null, as it does for an empty string, RxJava 2's map
                            // rejects the value and the subscriber gets onError.
                            WSIResultPack resultPack = new Gson().fromJson(responseEnvelope.body.CallResponse.result, new TypeToken<WSIResultPack>() {
                            }.getType());
                            return resultPack;
                        })
                        .unsubscribeOn(Schedulers.io())//这一写是子线程
                        .observeOn(AndroidSchedulers.mainThread())//主线程
                        .subscribe(new CallSubscriber(callback));


            }
        }
    }

}
