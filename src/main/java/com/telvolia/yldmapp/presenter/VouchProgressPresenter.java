/*
 * Queries the upload progress of a voucher by id with request 1038, and passes the decrypted
 * result to the view as an UploadCodeResult. A loading indicator is shown while the request runs,
 * and either callback hides it.
 */
package com.telvolia.yldmapp.presenter;

import com.google.gson.Gson;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.UploadCodeView;
import com.telvolia.yldmapp.model.entity.UploadCodeResult;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;

public class VouchProgressPresenter implements ServiceCallback {
    private UploadCodeView view;
    private EBMIFServiceImpl ebmifService;

    public VouchProgressPresenter(UploadCodeView view) {
        this.view = view;
        this.ebmifService = new EBMIFServiceImpl(this);
    }

    public void queryVouchProgress(String vouchId) {
        view.showLoading(R.string.loading_data);
        ebmifService.QueryVouchProgress(1038, vouchId);
    }

    @Override
    public void onFailure(int requestId, int errorCode, String errorInfo) {
        view.hideLoading();
        view.showError(errorInfo);
    }

    @Override
    public void onSuccess(int requestId, WSIResultPack resultPack) {
        view.hideLoading();
        if (requestId == 1038){
            // The result is AES-decrypted with the shared cipher keys, and Gson then parses it
            // into UploadCodeResult.
            UploadCodeResult codeResult = new Gson().fromJson(AesCipher.decrypt(resultPack.getResult()), UploadCodeResult.class);
            view.onReceiveUploadCodeResult(codeResult);
        }
    }
}
