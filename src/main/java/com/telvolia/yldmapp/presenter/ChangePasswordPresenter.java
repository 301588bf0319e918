/*
 * Sends a password change to the login model under request ID 1005 and drives the view from its
 * callbacks. While the request is pending the view shows loading; success shows a fixed message
 * and closes the view, and failure shows the error text.
 */
package com.telvolia.yldmapp.presenter;

import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.BaseView;
import com.telvolia.yldmapp.model.impl.UserLoginImpl;

public class ChangePasswordPresenter implements ServiceCallback {

    BaseView view;
    private UserLoginImpl userLogin;

    public ChangePasswordPresenter(BaseView v) {
        this.view = v;
        userLogin = new UserLoginImpl(this);
    }

    public void changePassword(String oldPassword, String newPassword) {
        view.showLoading(R.string.commiting_data);
        userLogin.ChangePassword(1005, oldPassword, newPassword);
    }

    @Override
    public void onSuccess(int requestID, WSIResultPack mcsWSIResultPack) {
        // Success for any other request ID is ignored, but onFailure hides loading and shows the
        // error for every ID.
        if (requestID == 1005) {
            view.hideLoading();
            view.showMsg("密码修改成功");
            view.close();
        }
    }

    @Override
    public void onFailure(int requestID, int returnID, String errMsg) {
        view.hideLoading();
        view.showError(errMsg);
    }
}
