/*
 * Lets the user change their password. Three fields take the old password, the new one and a
 * repeat of the new one, and a check box beside each toggles whether that field shows its text.
 * The confirm button validates the input locally and then passes the old and new values to
 * ChangePasswordPresenter. Each failed check shows a toast and returns, so one tap yields at most
 * one message.
 */
package com.telvolia.yldmapp.ui.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.mcsappframework.utils.CommonUtils;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.presenter.ChangePasswordPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

public class ChangePasswordActivity extends BaseActivity{

    private Button funBtn;
    private EditText et_oldpassword;
    private EditText et_newpassword;
    private EditText et_confirmUserPwd;

    private CheckBox cb_showoldPwd;
    private CheckBox cb_showPwd;
    private CheckBox cb_confirmPwd;

    private String oldpassword;
    private String newpassword;

    /**
     * One listener serves all three check boxes, and the changed box's id picks which field to
     * switch. setViews attaches it only to those three boxes, and each of their ids matches a
     * case.
     */
    public CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            EditText et_pwd = null;

            switch(buttonView.getId()){
                case R.id.cb_showoldPwd:
                    et_pwd = et_oldpassword;
                    break;
                case R.id.cb_showPwd:
                    et_pwd = et_newpassword;
                    break;
                case R.id.cb_confirmPwd:
                    et_pwd = et_confirmUserPwd;
                    break;
            }

            if(isChecked){
                // Class plus visible-password variation shows the text in plain form.
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else{
                // Unchecking returns the field to masked password input.
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_changepassword;
    }

    @Override
    protected void beforeSetViews() {

    }

    @Override
    protected void findViews() {

        funBtn = getView(R.id.funBtn);
        et_oldpassword = getView(R.id.et_oldpassword);
        et_newpassword = getView(R.id.et_newpassword);
        et_confirmUserPwd = getView(R.id.et_confirmUserPwd);
        cb_showoldPwd = getView(R.id.cb_showoldPwd);
        cb_showPwd = getView(R.id.cb_showPwd);
        cb_confirmPwd = getView(R.id.cb_confirmPwd);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            // Only the confirm button is handled here; other ids go only to super.onClick.
            case R.id.funBtn:
                confirmReset();
                break;
        }
    }

    @Override
    protected void setViews() {

        funBtn.setText("确认");
        ((TextView)findViewById(R.id.txtTitle)).setText("修改密码");

        cb_showoldPwd.setOnCheckedChangeListener(changeListener);
        cb_showPwd.setOnCheckedChangeListener(changeListener);
        cb_confirmPwd.setOnCheckedChangeListener(changeListener);

        findViewById(R.id.navBack).setOnClickListener(this);
        // Clicks from the back and confirm buttons both route to onClick above.
        findViewById(R.id.funBtn).setOnClickListener(this);
    }

    /**
     * 确认重置密码
     *
     */
    private void confirmReset() {
        // All three values are trimmed, so leading or trailing spaces are neither counted nor
        // sent.
        oldpassword = et_oldpassword.getText().toString().trim();
        newpassword = et_newpassword.getText().toString().trim();
        String confirmpassword = et_confirmUserPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldpassword)) {
            MessageTools.showToast( "请输入原密码!");
            return;
        }
        if (TextUtils.isEmpty(newpassword)) {
            MessageTools.showToast( "请输入新密码!");
            return;
        }
        // Length is measured on the trimmed value. "abc12" (5 characters) is rejected, while
        // "abc123" passes this check.
        if (newpassword.length() < 6) {
            MessageTools.showToast( "密码长度必须大于等于六位!");
            return;
        }
        if (TextUtils.isEmpty(confirmpassword)) {
            MessageTools.showToast( "请输入确认密码!");
            return;
        }
        // The checks run in a fixed order, so the first failing one decides the message. A
        // mismatch is reported only after both new values are present and the new one is long
        // enough.
        if (!newpassword.equals(confirmpassword)) {
            MessageTools.showToast( "密码不一致，请重新输入!");
            return;
        }
        // Any further rules on the new password are left to CommonUtils.isValidPassword.
        if (!CommonUtils.isValidPassword(newpassword)) {
            MessageTools.showToast("密码设置过于简单!");
            return;
        }

        // A new presenter is created for each request that passes every check, with this activity
        // as its constructor argument.
        ChangePasswordPresenter presenter = new ChangePasswordPresenter(this);
        presenter.changePassword(oldpassword,newpassword);
    }

}
