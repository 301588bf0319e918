/*
 * Screen contract that receives a list of CheckInventory records, besides the BaseView callbacks.
 */
package com.telvolia.yldmapp.contract.view;

import com.telvolia.yldmapp.model.entity.CheckInventory;

import java.util.ArrayList;

public interface CheckInventoryListView extends BaseView {
    void onReceiveCheckInventory(ArrayList<CheckInventory> list);
}
