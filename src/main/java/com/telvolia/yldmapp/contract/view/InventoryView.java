/*
 * Screen contract that receives a list of Inventory records, besides the BaseView callbacks.
 */
package com.telvolia.yldmapp.contract.view;

import com.telvolia.yldmapp.model.entity.Inventory;

import java.util.ArrayList;

public interface InventoryView extends BaseView {
    void onReceiveInventory(ArrayList<Inventory> list);
}
