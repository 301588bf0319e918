/*
 * Base screen for the app's activities. onCreate registers the activity with AppManager, loads the
 * cached "AK" value into AuthKey and sets the layout, then calls findViews, beforeSetViews and
 * setViews in that order, so subclasses must not touch views before findViews. It also provides
 * the BaseView toolkit: toasts, navigation helpers, keyboard toggling, and loading dialogs kept in
 * a SparseArray by session id. A single 30-second countdown, started with each dialog shown,
 * writes the remaining seconds into the dialog text while the session-0 dialog is up. onPause
 * shows a toast once this app's package is no longer the top task.
 */
package com.telvolia.yldmapp.ui.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telvolia.mcsappframework.utils.AppManager;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.BaseView;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements BaseView, View.OnClickListener {
    protected String AuthKey = "";
    protected abstract int getContentViewId();

    protected abstract void findViews();

    protected abstract void beforeSetViews();

    protected abstract void setViews();

    private Dialog dialog_loading;

    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
     * showing hides it.
     */
    public void ShowKeyBoard() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void close() {
        // Only drops the AppManager entry keyed by this activity's local class name; the shown
        // code calls no finish here.
        AppManager.getInstance().removeActivity(this.getLocalClassName());
    }

    /**
     * Generic lookup so callers can assign the result without a cast; it returns null when the id
     * is not in the current layout.
     */
    @SuppressWarnings("unchecked")
    protected final <T extends View> T getView(int id) {
        try {
            return (T) findViewById(id);
        } catch (ClassCastException ex) {
            this.getLocalClassName();
            throw ex;
        }
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // With nothing focused, getCurrentFocus returns null and the resulting exception is
            // swallowed, so the call does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
        }
    }

    @Override
    public void hideLoading() {
        // Session 0 is the default session that the one- and two-argument showLoading overloads
        // use.
        hideLoading(0);
    }

    @Override
    public void onClick(final View v) {
        // The tapped view stays disabled until a one-shot 1500 ms timer re-enables it in onFinish,
        // which blocks double taps for subclasses that call super.onClick.
        v.setEnabled(false);
        CountDownTimer timer = new CountDownTimer(1500, 1500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                v.setEnabled(true);
            }
        };
        timer.start();
        // The title bar's back button is handled here, so subclasses only need to register it as a
        // click listener.
        if (v.getId() == R.id.navBack) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeSetContentView();
        // A subclass that returns 0 gets no layout, yet findViews and the later hooks still run.
        if (this.getContentViewId() != 0)
            setContentView(this.getContentViewId());
        findViews();
        beforeSetViews();
        setViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call made in beforeSetContentView.
        AppManager.getInstance().removeActivity(this.getLocalClassName());
        // Loading dialogs still open go with the screen, and so does their countdown.
        for (int i = 0; i < dialogSparseArray.size(); i++)
            dialogSparseArray.valueAt(i).dismiss();
        // Cancelled here so that onTick can no longer write into a dialog whose window has been
        // destroyed.
        timer_loading.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager am = (ActivityManager) this.getSystemService(Activity.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for at most the most recent task. Its top activity's package is
        // compared, ignoring case, with the app's package name literal, so the toast appears only
        // when another app has come to the front.
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo != null && tasksInfo.size() > 0) {
            if (!tasksInfo.get(0).topActivity.getPackageName().equalsIgnoreCase("com.telvolia.yldmapp")) {
                this.showMsg("温馨提示：星河追溯已切换到后台运行");
            }
        }
    }

    @Override
    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    public void openActivityAndClose(Class<?> pClass) {
        openActivity(pClass, null);

        AppManager.getInstance().removeActivity(this.getLocalClassName());
    }

    public void openIntentActivity(Class<?> pClass, Intent intent) {
        // The caller's intent is reused, so its extras and flags are kept; only the target class
        // is set.
        intent.setClass(this, pClass);
        startActivity(intent);
    }

    public void setViewEnabled(int id, boolean enabled) {
        this.findViewById(id).setEnabled(enabled);
    }

    public void setViewVisibility(int id, int visibility) {
        this.findViewById(id).setVisibility(visibility);
    }

    @Override
    public void showError(String errMsg) {
        MessageTools.showToast(errMsg);
    }

    @Override
    public void showLoading(int messageId) {
        // Unlike the fragment version, a dialog opened by resource id here can be dismissed with
        // the back key.
        this.showLoading(getResources().getString(messageId), true);
    }

    @Override
    public void showMsg(String msg) {
        MessageTools.showToast(msg);
    }

    /**
     * Holds one dialog per session id; showing a new dialog for the same id replaces the entry.
     */
    private SparseArray<Dialog> dialogSparseArray = new SparseArray<>();

    @Override
    public void hideLoading(int sessionId) {
        dialog_loading = dialogSparseArray.get(sessionId);
        // A dialog the user already dismissed with back is skipped here, so its entry stays until
        // a later showLoading for the same id replaces it.
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
            dialog_loading = null;
            // The countdown is shared by all sessions, so hiding any session's dialog stops it.
            timer_loading.cancel();
            dialogSparseArray.remove(sessionId);
        }
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }


    @Override
    public void showLoading(String message, final boolean cancelable) {
        this.showLoading(message, 0, cancelable);
    }

    /**
     * Runs 30 seconds with a tick each second. For example, 29400 ms remaining shows as "29秒",
     * because the long division drops the fraction.
     */
    private CountDownTimer timer_loading = new CountDownTimer(30 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Only the session-0 dialog drives the text, and txtTips is whichever label the latest
            // showLoading with a non-empty message looked up.
            if (dialogSparseArray.get(0) != null && dialogSparseArray.get(0).isShowing()) {
                txtTips.setText(millisUntilFinished / 1000 + "秒");
            }
        }

        @Override
        public void onFinish() {
        }
    };
    private TextView txtTips;

    /**
     * Runs before setContentView, so util and AuthKey are ready by the time findViews and the
     * other hooks run.
     */
    private void beforeSetContentView() {
        AppManager.getInstance().addActivity(this);
        util = AppPreferences.getInstance();
        AuthKey = (String) util.getCache("AK");
    }

    public AppPreferences util;

    public void openActivityAndClose(Class<?> pClass, Bundle pBundle) {
        openActivity(pClass, pBundle);
        AppManager.getInstance().removeActivity(this.getLocalClassName());
    }

    @Override
    public void showLoading(String message, int sessionId, boolean cancelable) {
        // Clears a showing dialog for the same session before the new one is built.
        this.hideLoading(sessionId);
        dialog_loading = new Dialog(this);
        dialog_loading.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        dialog_loading.setCancelable(cancelable);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null, false);
        // With an empty message, the layout's own text is left in place and txtTips keeps its
        // earlier reference.
        if (!TextUtils.isEmpty(message)) {
            txtTips = view.findViewById(R.id.txtTips);
            txtTips.setText(message);
        }
        if (dialog_loading != null && !dialog_loading.isShowing()) {
            dialog_loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_loading.getWindow().setContentView(view);
            dialog_loading.show();
            // The countdown restarts with every dialog shown, whatever its session.
            timer_loading.start();
            dialogSparseArray.append(sessionId, dialog_loading);
        }
    }

    public void openActivity(Class<?> pClass, int flags) {
        Intent intent = new Intent(this, pClass);
        // setFlags replaces all flags on the new intent with the given value.
        intent.setFlags(flags);
        startActivity(intent);
    }
}
