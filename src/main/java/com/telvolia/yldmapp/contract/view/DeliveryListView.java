/*
 * Screen contract that receives two separate Delivery lists, one waiting and one started, besides
 * the BaseView callbacks.
 */
package com.telvolia.yldmapp.contract.view;

import com.telvolia.yldmapp.model.entity.Delivery;

import java.util.ArrayList;

public interface DeliveryListView extends BaseView {
    void onReceiveWaitingDeliveries(ArrayList<Delivery> array);
    void onReceiveStartedDeliveries(ArrayList<Delivery> array);
}
