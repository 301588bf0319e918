/*
 * Runs the settings and account page, wiring six entries to a phone dial, password change, about
 * page, update check, logout and an in-app privacy page. Logout goes through a confirmation dialog
 * to LogoutPresenter, which calls back onLogout through the LogoutView interface. onLogout then
 * drops the stored AK preference, clears util and switches to the login screen. The update check
 * reuses the version object read from preferences in setViews.
 */
package com.telvolia.yldmapp.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telvolia.mcsappframework.dialog.APPUpdateDialog;
import com.telvolia.mcsappframework.entity.AppVersion;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.common.ApiHostHelper;
import com.telvolia.yldmapp.contract.view.LogoutView;
import com.telvolia.yldmapp.presenter.LogoutPresenter;
import com.telvolia.yldmapp.ui.activity.AboutUsActivity;
import com.telvolia.yldmapp.ui.activity.ChangePasswordActivity;
import com.telvolia.yldmapp.ui.activity.LoadURLActivity;
import com.telvolia.yldmapp.ui.activity.LoginActivity;
import com.telvolia.yldmapp.ui.common.BaseFragment;

public class MoreFragment extends BaseFragment implements LogoutView {

    /**
     * Created in beforeSetViews with this fragment as its view, so it must exist before a
     * tv_Logout confirmation runs presenter.logout().
     */
    private LogoutPresenter presenter;
    private AppVersion appVersion;

    @Override
    protected void beforeSetViews() {
        presenter = new LogoutPresenter(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void findViews() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_ContactUs:
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call, so no call permission is needed here.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
                break;
            case R.id.tv_ChangePassword:
                openActivity(ChangePasswordActivity.class);
                break;
            case R.id.tv_AboutUs:
                openActivity(AboutUsActivity.class);
                break;
            case R.id.tv_CheckUpdate: {
                checkVersion();
                break;
            }
            case R.id.tv_Logout: {
                // Confirming sends the logout request; logout itself completes in onLogout.
                com.telvolia.mcsappframework.utils.MessageTools.showConfirmDialog(getActivity(), "请确认是否注销应用？", (dialog, which) -> presenter.logout());
                break;
            }
            case R.id.tv_PrivacyAgreement: {
                Bundle bundle = new Bundle();
                // The URL is the current API host plus a fixed privacy page path with type 2 as a
                // query parameter.
                bundle.putString("TOURL", ApiHostHelper.getMyHost()+"/maimangH5/#/privacy?type=2");
                openActivity(LoadURLActivity.class, bundle);
                break;
            }
        }
    }

    @Override
    protected void setViews() {
        getView(R.id.iv_ContactUs).setOnClickListener(this);
        getView(R.id.tv_ChangePassword).setOnClickListener(this);
        getView(R.id.tv_AboutUs).setOnClickListener(this);
        getView(R.id.tv_CheckUpdate).setOnClickListener(this);
        getView(R.id.tv_Logout).setOnClickListener(this);
        getView(R.id.tv_PrivacyAgreement).setOnClickListener(this);
        // Read under the key ServerVerison, spelled as here. It is null if nothing is stored, and
        // checkVersion passes it to the dialog as is.
        appVersion = (AppVersion) AppPreferences.getInstance().getObject("ServerVerison");
    }

    @Override
    public void onLogout() {
        // Clears the saved AK entry and util's stored data before the login screen opens.
        AppPreferences.getInstance().remove("AK");
        util.clear();
        openActivityAndClose(LoginActivity.class);
    }

    /**
     * 检查更新
     */
    private void checkVersion() {
        APPUpdateDialog dialog = new APPUpdateDialog(getActivity(),appVersion , null);
        dialog.show();
        dialog.setButtonBackground(R.drawable.bg_defaultbutton_selector);
    }
}
