/*
 * Fetches the stock list of one warehouse under request 1046, decrypts it and parses it into
 * Inventory items, then passes the list to the view. Failures hide loading and show the error.
 */
package com.telvolia.yldmapp.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.InventoryView;
import com.telvolia.yldmapp.model.entity.Inventory;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;

import java.util.ArrayList;

public class InventoryPresenter implements ServiceCallback {
    private InventoryView view;
    private EBMIFServiceImpl service;

    public InventoryPresenter(InventoryView view) {
        this.view = view;
        service = new EBMIFServiceImpl(this);
    }

    public void loadInventory(String wareHouse) {
        view.showLoading(R.string.loading_data);
        // The warehouse argument is sent as given; the reply is handled in onSuccess or onFailure
        // below.
        service.GetInventoryJson(1046, wareHouse);
    }

    @Override
    public void onSuccess(int requestID, WSIResultPack returnPack) {
        view.hideLoading();
        switch (requestID) {
            case 1046: {
                Gson gson = new Gson();
                String json = AesCipher.decrypt(returnPack.getResult());
                // The TypeToken keeps the element type so the list holds Inventory objects; a null
                // parse is passed to the view as null.
                ArrayList<Inventory> data = gson.fromJson(json, new TypeToken<ArrayList<Inventory>>() {
                }.getType());
                view.onReceiveInventory(data);
            }
            break;
        }
    }

    @Override
    public void onFailure(int requestID, int returnID, String errMsg) {
        view.hideLoading();
        view.showError(errMsg);
    }
}
