/*
 * Asks the remote service for the latest version information of one app by sending {"AppCode":
 * AppCode} as JSON through the inherited sendRequest.
 */
package com.telvolia.yldmapp.model.impl;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.telvolia.yldmapp.model.http.HttpRequestImpl;
import com.telvolia.yldmapp.presenter.ServiceCallback;

public class AppUpdateServiceImpl extends HttpRequestImpl {

    private ServiceCallback callback;

    public AppUpdateServiceImpl(ServiceCallback callback) {
        super(callback);
    }

    /**
     * Uses the three-argument sendRequest overload, so no extra flag is passed.
     */
    public void GetLastVersionInfo(int requestId, String AppCode) {
        ArrayMap map = new ArrayMap();
        map.put("AppCode", AppCode);
        sendRequest(requestId, "AppUpdateService.GetLastVersionInfo", new Gson().toJson(map));
    }
}
