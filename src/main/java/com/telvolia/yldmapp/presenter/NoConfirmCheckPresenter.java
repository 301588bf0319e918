/*
 * Loads unconfirmed inventory checks for a supplier warehouse and date range under request 1036,
 * then gives the view a list built from the reply.
 */
package com.telvolia.yldmapp.presenter;

import com.google.gson.Gson;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.CheckInventoryListView;
import com.telvolia.yldmapp.model.entity.CheckInventory;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;

import java.util.ArrayList;

public class NoConfirmCheckPresenter implements ServiceCallback {
    private CheckInventoryListView view;
    private EBMIFServiceImpl service;

    public NoConfirmCheckPresenter(CheckInventoryListView view) {
        this.view = view;
        service = new EBMIFServiceImpl(this);
    }

    public void loadNoConfirmCheck(String supplierWH, String startDate, String endDate) {
        view.showLoading(R.string.loading_data);
        service.GetNoConfirmJson(1036, supplierWH, startDate, endDate);
    }


    @Override
    public void onSuccess(int requestID, WSIResultPack returnPack) {
        view.hideLoading();
        switch (requestID) {
            case 1036: {
                Gson gson = new Gson();
                String json = AesCipher.decrypt(returnPack.getResult());
                // The reply is parsed as a single CheckInventory, not an array, and wrapped in a
                // list. One result gives a one-element list and a null parse gives an empty list,
                // so the view never receives null.
                CheckInventory data = gson.fromJson(json, CheckInventory.class);
                ArrayList<CheckInventory> list = new ArrayList<>();
                if (data != null)
                    list.add(data);
                view.onReceiveCheckInventory(list);
            }
            break;
        }
    }

    @Override
    public void onFailure(int requestID, int returnID, String errMsg) {
        // Failure does not call the list callback, so the view keeps whatever it last showed.
        view.hideLoading();
        view.showError(errMsg);
    }
}
