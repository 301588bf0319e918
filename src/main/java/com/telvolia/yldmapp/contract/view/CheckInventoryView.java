/*
 * Screen contract for one CheckInventory record: it receives the record, whether checking is
 * allowed, and the cancel and complete outcomes.
 */
package com.telvolia.yldmapp.contract.view;

import com.telvolia.yldmapp.model.entity.CheckInventory;

public interface CheckInventoryView extends BaseView {
    void onReceiveCheckInventory(CheckInventory checkInventory);
    void onCanCheck(boolean canCheck);
    void onCancel(boolean isSuccess);
    void onComplete(boolean isSuccess);
}
