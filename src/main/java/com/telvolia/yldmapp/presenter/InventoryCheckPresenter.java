/*
 * Loads one inventory check by ID and confirms or cancels it, decoding the check from the
 * decrypted result and reporting each outcome to the view. Confirm uses request 1019 and cancel
 * uses 1020; the view gets true or false through onComplete and onCancel.
 */
package com.telvolia.yldmapp.presenter;

import com.google.gson.Gson;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.CheckInventoryView;
import com.telvolia.yldmapp.model.entity.CheckInventory;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;

public class InventoryCheckPresenter implements ServiceCallback {
    private CheckInventoryView view;
    private EBMIFServiceImpl service;

    public InventoryCheckPresenter(CheckInventoryView view) {
        this.view = view;
        service = new EBMIFServiceImpl(this);
    }

    public void loadInventoryCheck(String id) {
        view.showLoading(R.string.loading);
        service.GetCheckJson(1035, id);
    }

    public void cancelCheck(String id) {
        view.showLoading(R.string.loading);
        // Uses 1020, the same ID DeliveryPresenter uses for upload cancel. Each presenter creates
        // its own service with itself as the callback, so an ID only needs to be unique within one
        // presenter.
        service.CancelJson(1020, id);
    }

    public void confirmCheck(String id) {
        view.showLoading(R.string.loading);
        service.ConfirmJson(1019, id);
    }

    @Override
    public void onSuccess(int requestID, WSIResultPack returnPack) {
        view.hideLoading();
        switch (requestID) {
            case 1035: {
                Gson gson = new Gson();
                String json = AesCipher.decrypt(returnPack.getResult());
                // The decrypted JSON is parsed into a single CheckInventory; a null parse reaches
                // the view as null.
                CheckInventory data = gson.fromJson(json, CheckInventory.class);
                view.onReceiveCheckInventory(data);
            }
            break;
            case 1019: {
                view.onComplete(true);
            }
            break;
            case 1020: {
                view.onCancel(true);
            }
            break;
            case 1031: {
                view.onCanCheck(true);
            }
            break;
        }
    }

    @Override
    public void onFailure(int requestID, int returnID, String errMsg) {
        view.hideLoading();
        // The error text is shown for every failure before the ID-specific false flag, so for
        // confirm and cancel the view gets both a message and an outcome.
        view.showError(errMsg);
        switch (requestID) {
            case 1019: {
                view.onComplete(false);
            }

            break;
            case 1020: {
                view.onCancel(false);
            }

            break;
            case 1031: {
                view.onCanCheck(false);
                view.onComplete(false);
            }
            break;
        }
    }
}
