/*
 * Screen contract for one Delivery: it receives the record and its id, the complete and cancel
 * outcomes, a generic success keyed by an int method code, a WareHouse list to choose from, a
 * back-out result and coded warnings.
 */
package com.telvolia.yldmapp.contract.view;

import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.entity.WareHouse;

import java.util.ArrayList;

public interface DeliveryDetailView extends BaseView {
    void onReceiveDelivery(Delivery delivery);
    void onReceiveDeliveryID(String deliveryId);
    void onComplete(boolean isSuccess);
    void onCancel(boolean isSuccess);
    void onSuccess(int method, Object data);
    void showWareHouseChoose(ArrayList<WareHouse> list);
    void onBackOutResult();
    void showWarningInfo(int errorCode,  String info);
}
