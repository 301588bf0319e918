/*
 * Callback contract that every presenter here implements to receive service replies tagged with
 * the request ID it sent.
 */
package com.telvolia.yldmapp.presenter;

import com.telvolia.mcsappframework.entity.WSIResultPack;

public interface ServiceCallback {
    void onSuccess(int requestID, WSIResultPack mcsWSIResultPack);

    void onFailure(int requestID, int returnID, String errMsg);
}
