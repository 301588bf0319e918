/*
 * Builds user-session requests: key exchange, login, logout, password change, current user and new
 * messages. Each method puts its arguments into a map and serializes it with Gson, or sends an
 * empty string, then calls an inherited sendRequest overload. ApplyAESEncryptKey, Login and
 * GetNewMsg use the three-argument form; the others pass true as the extra flag.
 */
package com.telvolia.yldmapp.model.impl;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.telvolia.yldmapp.model.http.HttpRequestImpl;
import com.telvolia.yldmapp.presenter.ServiceCallback;

public class UserLoginImpl extends HttpRequestImpl {

    private ServiceCallback callback;

    public UserLoginImpl(ServiceCallback callback) {
        super(callback);
    }

    /**
     * Sends the RSA public key as the given Modulus and Exponent strings, with RSAKeySize fixed at
     * 2048 and written as a JSON number.
     */
    public void ApplyAESEncryptKey(int requestId, String DeviceCode, String Modulus, String Exponent) {
        ArrayMap map = new ArrayMap();
        map.put("DeviceCode", DeviceCode);
        map.put("Modulus", Modulus);
        map.put("Exponent", Exponent);
        map.put("RSAKeySize", 2048);
        sendRequest(requestId, "UserLogin.ApplyAESEncryptKey", new Gson().toJson(map));
    }


    public void ChangePassword(int requestId, String OldPassword, String NewPassword) {
        ArrayMap map = new ArrayMap();
        map.put("OldPassword", OldPassword);
        map.put("NewPassword", NewPassword);
        sendRequest(requestId, "UserLogin.ChangePassword", new Gson().toJson(map), true);
    }


    public void GetCurrentUser(int requestId) {
        sendRequest(requestId, "UserLogin.GetCurrentUser", "",true);
    }

    public void GetNewMsg(int requestId) {
        sendRequest(requestId, "UserLogin.GetNewMsg", "");
    }


    /**
     * AppCode is added as a fixed literal, so callers cannot choose it. ExtParams is passed
     * through unchanged.
     */
    public void Login(int requestId, String UserName, String Password, String DeviceCode, String ExtParams) {
        ArrayMap map = new ArrayMap();
        map.put("UserName", UserName);
        map.put("Password", Password);
        map.put("DeviceCode", DeviceCode);
        map.put("ExtParams", ExtParams);
        map.put("AppCode", "YLZS-APP");
        sendRequest(requestId, "UserLogin.Login", new Gson().toJson(map));
    }

    /**
     * The empty map gives the body "{}", unlike GetCurrentUser, which sends an empty string.
     */
    public void Logout(int requestId) {
        ArrayMap map = new ArrayMap();
        sendRequest(requestId, "UserLogin.Logout", new Gson().toJson(map), true);
    }


}
