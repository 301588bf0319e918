/*
 * Loads two delivery lists for each type through the interface service, then sends each decrypted,
 * Gson-parsed result to one of the view's two list callbacks. The presenter registers itself as
 * the service's callback, so loadDeliveries starts the calls and onSuccess or onFailure receives
 * each answer by request ID. Every response, success or failure, hides only the indicator keyed to
 * its own request ID.
 */
package com.telvolia.yldmapp.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.yldmapp.contract.view.DeliveryListView;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;

import java.util.ArrayList;

/**
 * Runs two list requests at once per type and keys each loading indicator by its request ID so
 * one can hide without the other.
 */
public class DeliveryListPresenter implements ServiceCallback {
    private DeliveryListView view;
    private EBMIFServiceImpl service;

    public DeliveryListPresenter(DeliveryListView v) {
        view = v;
        service = new EBMIFServiceImpl(this);
    }

    /**
     * classify, startDate and endDate are passed unchanged to both requests of the chosen type.
     */
    public void loadDeliveries(int type, String classify, String startDate, String endDate) {
        // Type 1 loads 1011 and 1012; type 2 loads 1015 and 1016. Any other value sends
        // nothing.
        switch (type) {
            case 1: {
                view.showLoading("加载中...", 1011, true);
                service.GetNeedSignInJson(1011, classify, startDate, endDate);
                view.showLoading("加载中...", 1012, true);
                service.GetSignIningJson(1012, classify, startDate, endDate);
            }
            break;
            case 2: {
                view.showLoading("加载中...", 1015, true);
                service.GetLoadingJson(1015, classify, startDate, endDate);
                view.showLoading("加载中...", 1016, true);
                service.GetDepartingJson(1016, classify, startDate, endDate);
            }
            break;
        }
    }

    @Override
    public void onSuccess(int requestID, WSIResultPack returnPack) {
        // Hiding by request ID before the switch clears that request's indicator even for an ID
        // the switch does not handle. For example, when 1011 finishes, 1012's indicator stays
        // visible until 1012 answers.
        view.hideLoading(requestID);
        switch (requestID) {
            // 1015 and 1011 both fill list 1, and 1016 and 1012 both fill list 2, so the view's
            // two lists serve either type.
            case 1015: {
                Gson gson = new Gson();
                // Each result is AES-decrypted before parsing, and the TypeToken keeps the element
                // type so Gson builds Delivery objects rather than maps. If the decrypted text is
                // empty, Gson returns null and the view receives null.
                String json = AesCipher.decrypt(returnPack.getResult());
                ArrayList<Delivery> data = gson.fromJson(json, new TypeToken<ArrayList<Delivery>>() {
                }.getType());
                view.onReceiveWaitingDeliveries(data);
            }
            break;
            case 1016: {
                Gson gson = new Gson();
                String json = AesCipher.decrypt(returnPack.getResult());
                ArrayList<Delivery> data = gson.fromJson(json, new TypeToken<ArrayList<Delivery>>() {
                }.getType());
                view.onReceiveStartedDeliveries(data);
            }
            break;
            case 1011: {
                Gson gson = new Gson();
                String json = AesCipher.decrypt(returnPack.getResult());
                ArrayList<Delivery> data = gson.fromJson(json, new TypeToken<ArrayList<Delivery>>() {
                }.getType());
                view.onReceiveWaitingDeliveries(data);
            }
            break;
            case 1012: {
                Gson gson = new Gson();
                String json = AesCipher.decrypt(returnPack.getResult());
                ArrayList<Delivery> data = gson.fromJson(json, new TypeToken<ArrayList<Delivery>>() {
                }.getType());
                view.onReceiveStartedDeliveries(data);
            }
            break;
        }
    }

    @Override
    public void onFailure(int requestID, int returnID, String errMsg) {
        // Failure clears only the failing request's indicator and shows its message; the other
        // list of the pair keeps loading and can still succeed.
        view.hideLoading(requestID);
        view.showError(errMsg);
    }
}
