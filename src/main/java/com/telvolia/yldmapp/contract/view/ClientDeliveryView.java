/*
 * Screen contract that receives a Delivery, a delivery id string and a list of ClientInfo entries,
 * besides the BaseView callbacks.
 */
package com.telvolia.yldmapp.contract.view;

import com.telvolia.yldmapp.model.entity.ClientInfo;
import com.telvolia.yldmapp.model.entity.Delivery;

import java.util.ArrayList;

public interface ClientDeliveryView extends BaseView {
    void onReceiveDelivery(Delivery delivery);
    void onReceiveDeliveryID(String deliveryId);
    void onReceiveClient(ArrayList<ClientInfo> infos);
}
