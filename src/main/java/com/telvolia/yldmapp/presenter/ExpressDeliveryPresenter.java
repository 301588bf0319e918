/*
 * Lets the user pick a downstream client and warehouse, then starts an express return-in, an
 * express delivery-out, or a locally built Delivery. The client list comes from the AppPreferences
 * cache under "SubStreamClients" when it has entries, otherwise from request 1042, whose non-empty
 * result refills that cache. Created deliveries come back as a decrypted map, and its "DeliveryID"
 * is handed to the view.
 */
package com.telvolia.yldmapp.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.ClientDeliveryView;
import com.telvolia.yldmapp.model.entity.ClientInfo;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.entity.UserInfo;
import com.telvolia.yldmapp.model.entity.WareHouse;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExpressDeliveryPresenter implements ServiceCallback {
    private ClientDeliveryView view;
    private EBMIFServiceImpl service;
    private UserInfo userInfo;

    public ExpressDeliveryPresenter(ClientDeliveryView view) {
        this.view = view;
        service = new EBMIFServiceImpl(this);
        // The user info is read once, at construction; classify 3 and 4 use its client ID as the
        // supplier.
        userInfo = (UserInfo) AppPreferences.getInstance().getObject("USERINFO");
    }

    public void loadSubStreamClients() {
        ArrayList<ClientInfo> data = (ArrayList<ClientInfo>) AppPreferences.getInstance().getObject("SubStreamClients");
        // A missing or empty cache falls through to the network; a cached list goes to the view
        // without showing any loading indicator.
        if (data != null && data.size() > 0) {
            view.onReceiveClient(data);
            return;
        }

        view.showLoading(R.string.loading_data);
        service.GetSubStreamClientsJson(1042);
    }

    public void createDelivery(int classify, ClientInfo client, int deliveryType, WareHouse wareHouse, String remark) {
        switch (classify) {
            case 1: {
                // Classify 1 sends without showing loading, yet onSuccess and onFailure still call
                // hideLoading.
                service.CreateExpressReturnIn(1014, client.getDMSID(), wareHouse.getDMSID(), remark);
            }
            break;
            case 2: {
                view.showLoading(R.string.loading);
                service.CreateExpressDeliveryOut(1017, client.getDMSID(), deliveryType, wareHouse.getDMSID(), remark);
            }
            break;
            case 3:
            case 4: {
                Delivery delivery = new Delivery();
                delivery.setClient(client.getID());
                delivery.setSupplier(userInfo.getClientID());
                delivery.setSupplierWareHouse(wareHouse.getID());
                // Classify 3 becomes Delivery classify 2, and 4 becomes 1. Nothing is sent: the
                // unsaved delivery goes straight to the view. These branches use the entities' ID
                // fields, whereas classify 1 and 2 send DMS IDs.
                delivery.setClassify(classify == 3 ? 2 : 1);
                delivery.setRemark(remark);
                view.onReceiveDelivery(delivery);
            }
            break;
        }
    }

    @Override
    public void onSuccess(int requestID, WSIResultPack returnPack) {
        view.hideLoading();
        switch (requestID) {
            case 1042: {
                Gson gson = new Gson();
                String json = AesCipher.decrypt(returnPack.getResult());
                ArrayList<ClientInfo> data = gson.fromJson(json, new TypeToken<ArrayList<ClientInfo>>() {
                }.getType());
                // Only a non-empty list is cached, so an empty reply makes the next load query the
                // service again; the view still receives the list even if it is empty or null.
                if (data != null && data.size() > 0) {
                    AppPreferences.getInstance().putObject("SubStreamClients", data);
                }
                view.onReceiveClient(data);
            }
            break;
            case 1017:
            case 1014: {
                Gson gson = new Gson();
                String json = AesCipher.decrypt(returnPack.getResult());
                Map data = gson.fromJson(json, HashMap.class);
                // Both create calls answer with a JSON object. Gson parses it into a HashMap, and
                // the "DeliveryID" entry is cast to String.
                view.onReceiveDeliveryID((String) data.get("DeliveryID"));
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
