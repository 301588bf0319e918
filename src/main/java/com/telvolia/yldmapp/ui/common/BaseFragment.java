/*
 * Fragment counterpart of BaseActivity. onCreate loads the cached "AK" value into AuthKey.
 * onCreateView inflates the layout into mView, or uses a blank View when the id is 0, then calls
 * findViews, beforeSetViews and setViews and returns mView as the fragment's view. getView(int),
 * setViewEnabled and setViewVisibility all search mView, so they work only from findViews onward.
 * Keyboard, navigation and close helpers act through the host activity. Loading dialogs are kept
 * per session id as in the activity, but without a countdown, and the click guard does not handle
 * a back button.
 */
package com.telvolia.yldmapp.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telvolia.mcsappframework.utils.AppManager;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.BaseView;

public abstract class BaseFragment extends Fragment implements BaseView, View.OnClickListener {
    protected String AuthKey = "";

    protected abstract void findViews();

    protected abstract void beforeSetViews();

    protected abstract void setViews();

    protected abstract int getContentViewId();

    private View mView;
    private Dialog dialog_loading;

    /**
     * Needs the fragment to be attached, since getActivity supplies the input method service.
     */
    public void ShowKeyBoard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void close() {
        // Removes the host activity's AppManager entry, not anything tied to this fragment alone.
        AppManager.getInstance().removeActivity(getActivity().getLocalClassName());
    }

    /**
     * Overload with an id, separate from Fragment's no-argument getView. It searches mView, so
     * calling it before onCreateView throws a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    protected final <T extends View> T getView(int id) {
        try {
            return (T) mView.findViewById(id);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Exceptions, such as the host having no focused view, are swallowed and the keyboard
            // is left as it was.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
        }
    }

    @Override
    public void hideLoading() {
        // Session 0 matches the default that the shorter showLoading overloads use.
        hideLoading(0);
    }

    @Override
    public void onClick(final View v) {
        // Disables the view for 1500 ms to stop double taps; unlike the activity, no back-button
        // handling follows.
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
    }

    protected AppPreferences util;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment's onCreate runs before onCreateView, so AuthKey is set before the view hooks
        // run.
        util = AppPreferences.getInstance();
        AuthKey = (String) util.getCache("AK");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getContentViewId() != 0) {
            mView = inflater.inflate(getContentViewId(), container, false);
        } else {
            // The empty placeholder keeps mView non-null, so the hooks' lookups return null
            // instead of throwing.
            mView = new View(getActivity());
        }
        findViews();
        beforeSetViews();
        setViews();
        return mView;
    }

    @Override
    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    public void openActivityAndClose(Class<?> pClass) {
        openActivity(pClass, null);
        AppManager.getInstance().removeActivity(getActivity().getLocalClassName());
    }

    public void openIntentActivity(Class<?> pClass, Intent intent) {
        // Keeps the caller's extras and flags; only the target class, resolved against the host
        // activity, is set.
        intent.setClass(getActivity(), pClass);
        startActivity(intent);
    }

    public void setViewEnabled(int id, boolean enabled) {
        mView.findViewById(id).setEnabled(enabled);
    }

    public void setViewVisibility(int id, int visibility) {
        mView.findViewById(id).setVisibility(visibility);
    }

    @Override
    public void showError(String errMsg) {
        MessageTools.showToast(errMsg);
    }

    @Override
    public void showLoading(int messageId) {
        // Passes cancelable false, so a dialog opened by resource id cannot be dismissed with
        // back, unlike the activity version.
        this.showLoading(getResources().getString(messageId), false);
    }

    @Override
    public void showMsg(String msg) {
        MessageTools.showToast(msg);
    }

    private SparseArray<Dialog> dialogSparseArray = new SparseArray<>();

    @Override
    public void hideLoading(int sessionId) {
        dialog_loading = dialogSparseArray.get(sessionId);
        // Only a showing dialog is dismissed and removed; one already hidden keeps its entry until
        // it is replaced.
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
            dialog_loading = null;
            dialogSparseArray.remove(sessionId);
        }
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    @Override
    public void showLoading(String message, final boolean cancelable) {
        this.showLoading(message, 0, cancelable);
    }

    public void openActivityAndClose(Class<?> pClass, Bundle pBundle) {
        openActivity(pClass, pBundle);
        // Starts the new screen first, then removes the host activity's AppManager entry.
        AppManager.getInstance().removeActivity(getActivity().getLocalClassName());
    }

    @Override
    public void showLoading(String message, int sessionId, boolean cancelable) {
        // Clears a showing dialog for the same session first, so each session id maps to one
        // dialog.
        this.hideLoading(sessionId);
        dialog_loading = new Dialog(getActivity());
        dialog_loading.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        dialog_loading.setCancelable(cancelable);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress, null, false);
        // An empty message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(message)) {
            TextView txtTips = view.findViewById(R.id.txtTips);
            txtTips.setText(message);
        }
        if (dialog_loading != null && !dialog_loading.isShowing()) {
            dialog_loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_loading.getWindow().setContentView(view);
            dialog_loading.show();
            // Stored under its session id so that hideLoading with that id can find and dismiss
            // it.
            dialogSparseArray.append(sessionId, dialog_loading);
        }
    }

    public void openActivity(Class<?> pClass, int flags) {
        Intent intent = new Intent(getActivity(), pClass);
        // setFlags replaces every flag on the new intent with the given value.
        intent.setFlags(flags);
        startActivity(intent);
    }
}
