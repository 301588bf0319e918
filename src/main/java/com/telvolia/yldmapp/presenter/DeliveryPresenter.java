/*
 * Drives a delivery detail view: it loads one delivery, creates a sign-in delivery, lists
 * promotional activities, and uploads, validates or cancels completion. Each of these goes through
 * the interface service under its own request ID. Every reply comes back to onSuccess or onFailure
 * here, which hides the single loading indicator and maps the ID to a view callback. The only
 * state kept is the view and the service; the warehouse choice reads the client cached in
 * AppPreferences under "Client".
 */
package com.telvolia.yldmapp.presenter;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.DeliveryDetailView;
import com.telvolia.yldmapp.model.entity.ActivityInfo;
import com.telvolia.yldmapp.model.entity.ClientInfo;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeliveryPresenter implements ServiceCallback {
    private DeliveryDetailView view;
    private EBMIFServiceImpl service;

    public DeliveryPresenter(DeliveryDetailView view) {
        this.view = view;
        service = new EBMIFServiceImpl(this);
    }

    public void loadDelivery(String deliveryID) {
        view.showLoading(R.string.loading_data);
        service.GetDeliveryJson(1044, deliveryID);
    }

    /**
     * Shows no loading indicator itself; when reached from onDeliverySelected case 2, the
     * indicator started there stays up until 1013 answers.
     */
    public void createSignInDelivery(Delivery delivery, String wareHouseID) {
        service.CreateSignInDelivery(1013, delivery.getID(), wareHouseID);
    }

    /**
     * Only select 2 goes into the sign-in flow; any other value, such as 0 or 1, reports the
     * delivery's existing ID straight to the view.
     */
    public void onDeliverySelected(int select, Delivery delivery) {
        switch (select) {
            default: {
                view.onReceiveDeliveryID(delivery.getID());
            }
            break;
            case 2: {
                view.showLoading(R.string.loading_data);
                ClientInfo clientInfo = (ClientInfo) AppPreferences.getInstance().getObject("Client");
                // With no cached client or no warehouses, the error is shown and the loading
                // indicator started above is hidden.
                if (clientInfo == null || clientInfo.getWareHouses().size() == 0) {
                    view.showError("没有关联收货仓库");
                    view.hideLoading();
                } else if (clientInfo.getWareHouses().size() == 1) {
                    // With exactly one warehouse it is used without asking the user, and the
                    // loading indicator stays visible until the 1013 reply hides it.
                    createSignInDelivery(delivery, clientInfo.getWareHouses().get(0).getDMSID());
                } else {
                    // With several warehouses the list goes to the view to choose from, and
                    // loading is hidden because no request has been sent yet.
                    view.showWareHouseChoose(clientInfo.getWareHouses());
                    view.hideLoading();
                }
            }
            break;
        }
    }

    public void loadActivities(String supplierDMSID, List<Map<String, Object>> products) {
        view.showLoading(R.string.loading);
        service.ProActivityList(1055, supplierDMSID, products);
    }

    public void uploadComplete(String deliveryID, double latitude, double longitude, int classify, int supplier, List<ArrayMap<String, Object>> activityInfo) {
        view.showLoading(R.string.loading);
        service.UploadComplete(1019, deliveryID, latitude, longitude, classify, supplier, activityInfo);
    }

    public void validateUpload(String deliveryID) {
        view.showLoading(R.string.loading);
        service.ValidateUploadComplete(1022, deliveryID);
    }

    public void uploadCancel(String deliveryID) {
        view.showLoading(R.string.loading);
        service.UploadCancel(1020, deliveryID);
    }

    /**
     * Reports the back-out result to the view at once without a service call; the 1021 case in
     * onSuccess reaches the same view callback.
     */
    public void handleBackOut(int action, String detailID) {
        view.onBackOutResult();
    }

    @Override
    public void onSuccess(int requestID, WSIResultPack returnPack) {
        // hideLoading runs first for every ID, including IDs the switch does not handle.
        view.hideLoading();
        switch (requestID) {
            case 1044: {
                Gson gson = new Gson();
                String json = AesCipher.decrypt(returnPack.getResult());
                Delivery data = gson.fromJson(json, Delivery.class);
                view.onReceiveDelivery(data);
            }
            break;
            case 1013: {
                Gson gson = new Gson();
                String json = AesCipher.decrypt(returnPack.getResult());
                Delivery data = gson.fromJson(json, Delivery.class);
                // The new delivery's ID reaches the view through the same callback as the default
                // branch of onDeliverySelected, so the view opens a created delivery the same way
                // as an existing one.
                view.onReceiveDeliveryID(data.getID());
            }
                break;
            case 1055: {
                Gson gson = new Gson();
                // Unlike the other cases, this result is parsed as JSON without AES decryption. A
                // null parse becomes an empty list, so the view never gets null here.
                String json = returnPack.getResult();
                List<ActivityInfo> data = gson.fromJson(json, new TypeToken<ArrayList<ActivityInfo>>() {
                }.getType());
                if (data == null) data = new ArrayList<>();
                view.onSuccess(requestID, data);
            }
            break;
            case 1019:
                view.onComplete(true);
                break;
            case 1020:
                view.onCancel(true);
                break;
            case 1021:
                view.onBackOutResult();
                break;
            case 1022:

                // A successful validation still goes through showWarningInfo, passing the pack's
                // return code and info; failure passes returnID and errMsg to the same method, so
                // the view decides from the code.
                view.showWarningInfo(returnPack.getReturn(), returnPack.getReturnInfo());
                break;
        }
    }

    @Override
    public void onFailure(int requestID, int returnID, String errMsg) {
        view.hideLoading();
        // Complete and cancel failures first report false to the view and then toast the error. A
        // 1022 failure passes its code to the warning display with no toast. All other IDs,
        // including 1044, 1013 and 1055, only toast.
        switch (requestID) {
            case 1019: {
                view.onComplete(false);
                MessageTools.showToast(errMsg);
            }
            break;
            case 1020:
                view.onCancel(false);
                MessageTools.showToast(errMsg);
                break;
            case 1022:
                view.showWarningInfo(returnID, errMsg);
                break;
            default:
                MessageTools.showToast(errMsg);
        }
    }
}
