package com.telvolia.yldmapp.contract.view;

/**
 * Passes the id of a newly created stock check to the screen.
 */
public interface NewCheckInventoryView extends BaseView {
    /**
     * checkId is the "DMSID" entry of the 1037 result, so it can be null.
     */
    void onNewCheckInventory(String checkId);
}
