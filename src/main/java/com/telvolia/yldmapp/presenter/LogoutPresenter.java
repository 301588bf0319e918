/*
 * Sends a logout request (1006) behind a loading indicator, and tells the view it is logged out
 * once the service answers.
 */
package com.telvolia.yldmapp.presenter;

import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.LogoutView;
import com.telvolia.yldmapp.model.impl.UserLoginImpl;

public class LogoutPresenter implements ServiceCallback {
    private LogoutView view;
    private UserLoginImpl loginService;

    public LogoutPresenter(LogoutView view){
        this.view = view;
        this.loginService = new UserLoginImpl(this);
    }

    public void logout() {
        view.showLoading(R.string.commiting_data);
        loginService.Logout(1006);
    }

    @Override
    public void onFailure(int requestId, int errorCode, String errorInfo) {
        view.hideLoading();
        view.showError(errorInfo);
        // The view is logged out locally even when the server call fails, after the error is
        // shown.
        if(requestId==1006)
            view.onLogout();
    }

    @Override
    public void onSuccess(int requestId, WSIResultPack resultPack) {
        view.hideLoading();
        if(requestId==1006)
            view.onLogout();
    }
}
