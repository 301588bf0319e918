/*
 * Login screen contract that reads the entered account and two flags, and fills saved credentials
 * back in.
 */
package com.telvolia.yldmapp.contract.view;

public interface LoginView extends BaseView {
    String[] getAccount();

    void setAccount(String userName, String pwd, boolean isAutoLogin);

    boolean getIsAutoLogin();
    boolean getIsRecordAccount();
}
