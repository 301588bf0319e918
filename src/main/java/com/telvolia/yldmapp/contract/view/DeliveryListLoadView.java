/*
 * Screen contract that receives one list of Delivery records, besides the BaseView callbacks.
 */
package com.telvolia.yldmapp.contract.view;

import com.telvolia.yldmapp.model.entity.Delivery;

import java.util.ArrayList;

public interface DeliveryListLoadView extends BaseView {
    void onReceiveDeliveryList(ArrayList<Delivery> array);
}
