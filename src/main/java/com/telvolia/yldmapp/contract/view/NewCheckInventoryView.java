package com.telvolia.yldmapp.contract.view;

/**
 * Passes a new JSON payload string to the screen.
 */
public interface NewCheckInventoryView extends BaseView {
    void onNewJson(String json);
}
