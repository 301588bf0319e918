/*
 * Looks up product batch information for one code by sending {"Code": Code} to
 * TWService.QueryProductBatchByCode through the inherited sendRequest, with the extra flag set to
 * false.
 */
package com.telvolia.yldmapp.model.impl;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.telvolia.yldmapp.model.http.HttpRequestImpl;
import com.telvolia.yldmapp.presenter.ServiceCallback;

public class TWServiceImpl extends HttpRequestImpl {

    private ServiceCallback callback;

    /**
     * The callback is handed to the parent class and also stored in this class's own field.
     */
    public TWServiceImpl(ServiceCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void QueryProductBatchByCode(int requestId, String Code) {
        ArrayMap map = new ArrayMap();
        map.put("Code", Code);
        sendRequest(requestId, "TWService.QueryProductBatchByCode", new Gson().toJson(map), false);
    }
}
