package com.telvolia.yldmapp.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.LoginView;
import com.telvolia.yldmapp.dialog.PrivacyAgreementDialog;
import com.telvolia.yldmapp.presenter.LoginPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

/**
 * Login screen. The presenter prefills the saved account and may start an auto-login from its
 * constructor; the login button runs the same chain.
 */
public class LoginActivity extends BaseActivity implements LoginView {

    private EditText user_name;
    private EditText user_pwd;
    private CheckBox cb_rememberPwd;
    private CheckBox cb_autoLogin;

    private LoginPresenter presenter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void findViews() {
        user_name = getView(R.id.user_name);
        user_pwd = getView(R.id.user_pwd);
        cb_rememberPwd = getView(R.id.cb_rememberPwd);
        cb_autoLogin = getView(R.id.cb_autoLogin);
    }

    @Override
    protected void beforeSetViews() {

    }

    @Override
    protected void setViews() {
        ((TextView) findViewById(R.id.txtTitle)).setText("登录");
        // super.onClick runs first in onClick, so the base class sees every click, including
        // navBack, which has no case here.
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);

        // The privacy notice is shown on every start until the user has agreed once.
        if (!util.getBoolean("PrivacyAgreed", false)) {
            new PrivacyAgreementDialog(this, PrivacyAgreementDialog.type_firstInstall, new PrivacyAgreementDialog.OnAgreementSelectedListener() {
                @Override
                public void onAgreed(boolean success) {
                    // The choice is stored as given, so declining saves false and the notice
                    // returns on the next start.
                    util.putBoolean("PrivacyAgreed", success);
                }
            }).show();
        }

        // Built last: the constructor fills the fields and may log in at once.
        presenter = new LoginPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click before the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_login:
                presenter.loadData();
                break;
            case R.id.tv_setting:
                openActivity(DebugActivity.class);
                break;
        }
    }

    @Override
    public String[] getAccount() {
        // Both values are trimmed, so a password with leading or trailing spaces is sent without
        // them.
        return new String[]{user_name.getText().toString().trim(), user_pwd.getText().toString().trim()};
    }

    @Override
    public void setAccount(String userName, String pwd, boolean isAutoLogin) {
        user_name.setText(userName);
        user_pwd.setText(pwd);
        // A saved password means it was remembered at the last login.
        cb_rememberPwd.setChecked(true);
        cb_autoLogin.setChecked(isAutoLogin);
    }

    @Override
    public boolean getIsAutoLogin() {
        // Read live from the checkbox, so its state at the time of the login counts.
        return cb_autoLogin.isChecked();
    }

    @Override
    public boolean getIsRecordAccount() {
        // Read live, like the auto-login flag, at the time of the login.
        return cb_rememberPwd.isChecked();
    }
}
