/*
 * Shows a loading indicator and sends the request through the service, which has this presenter as
 * its callback. Either outcome hides the indicator before reporting the error or the new id.
 */
package com.telvolia.yldmapp.presenter;

import com.google.gson.Gson;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.NewCheckInventoryView;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a stock check for a warehouse, type and remark through request 1037 and passes on its
 * DMS id.
 */
public class NewCheckInventoryPresenter implements ServiceCallback {
    private NewCheckInventoryView view;
    private EBMIFServiceImpl ebmifService;

    public NewCheckInventoryPresenter(NewCheckInventoryView view) {
        this.view = view;
        this.ebmifService = new EBMIFServiceImpl(this);
    }

    public void newCheckInventory(String wareHouse, int type, String remark) {
        view.showLoading(R.string.loading_data);
        ebmifService.NewJson(1037, wareHouse, type, remark);
    }

    @Override
    public void onFailure(int requestId, int errorCode, String errorInfo) {
        view.hideLoading();
        // A failure for any request id only shows the error text.
        view.showError(errorInfo);
    }

    @Override
    public void onSuccess(int requestId, WSIResultPack resultPack) {
        view.hideLoading();
        if (requestId == 1037) {
            // The result is AES-decrypted and parsed by Gson into a plain map. A response without
            // a DMSID key passes null to the view.
            Map<String, String> newJson = new Gson().fromJson(AesCipher.decrypt(resultPack.getResult()), HashMap.class);
            view.onNewCheckInventory(newJson.get("DMSID"));
        }
    }
}
