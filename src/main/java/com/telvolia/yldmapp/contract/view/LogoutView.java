/*
 * Screen contract that adds a single onLogout callback to the BaseView callbacks.
 */
package com.telvolia.yldmapp.contract.view;

public interface LogoutView extends BaseView {
    void onLogout();
}
