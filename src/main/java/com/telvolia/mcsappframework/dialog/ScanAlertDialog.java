package com.telvolia.mcsappframework.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.ViewIds;

/**
 * Alert shown after a scan: a title, a message and one button set chosen by ButtonVisibility.
 * A button click dismisses the dialog and runs the listener; Back or btn_Cancel cancels it, which
 * goes to the caller's OnCancelListener.
 */
public class ScanAlertDialog extends AlertDialog implements View.OnClickListener {
    private String title;
    private String message;
    private String detail;
    private ButtonVisibility buttonVisibility;
    private OnButtonClickListener listener;

    public ScanAlertDialog(Context context, String title, String message, ButtonVisibility buttonVisibility, OnButtonClickListener listener) {
        // With no detail, the message is shown alone.
        this(context, title, message, "", buttonVisibility, listener);
    }

    public ScanAlertDialog(Context context, String title, String message, String detail, ButtonVisibility buttonVisibility, OnButtonClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.detail = detail;
        this.buttonVisibility = buttonVisibility;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.scandialog);
        TextView tv_title = findViewById(ViewIds.tv_title);
        TextView tv_message = findViewById(ViewIds.tv_message);
        ImageButton ibtn_Close = findViewById(ViewIds.ibtn_Close);
        Button btn_Sure = findViewById(ViewIds.btn_Sure);
        Button btn_OK = findViewById(ViewIds.btn_OK);
        Button btn_Cancel = findViewById(ViewIds.btn_Cancel);

        tv_title.setText(title);
        // An empty message or detail leaves no empty line: the two are joined only when both
        // have text.
        if (TextUtils.isEmpty(message)) {
            tv_message.setText(detail);
        } else if (TextUtils.isEmpty(detail)) {
            tv_message.setText(message);
        } else {
            tv_message.setText(message + "\n" + detail);
        }

        // One button set is visible for each ButtonVisibility. A null value shows none, leaving
        // only Back to close the dialog.
        ibtn_Close.setVisibility(buttonVisibility == ButtonVisibility.btnClose ? View.VISIBLE : View.GONE);
        btn_Sure.setVisibility(buttonVisibility == ButtonVisibility.btnSure ? View.VISIBLE : View.GONE);
        btn_OK.setVisibility(buttonVisibility == ButtonVisibility.btnOKCancel ? View.VISIBLE : View.GONE);
        btn_Cancel.setVisibility(buttonVisibility == ButtonVisibility.btnOKCancel ? View.VISIBLE : View.GONE);

        ibtn_Close.setOnClickListener(this);
        btn_Sure.setOnClickListener(this);
        btn_OK.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel goes through cancel(), so the caller's OnCancelListener runs and listener is not
        // called. Every other button counts as a confirm.
        if (v.getId() == ViewIds.btn_Cancel) {
            cancel();
            return;
        }
        // The dialog is dismissed before the callback, so the callback can open another dialog.
        // listener must not be null, since every button other than Cancel calls it.
        dismiss();
        listener.onButtonClick();
    }

    /**
     * Which buttons show: the close icon, a single confirm button, or OK with Cancel.
     */
    public enum ButtonVisibility {
        btnClose, btnSure, btnOKCancel
    }

    //按钮回调接口
    public interface OnButtonClickListener {
        void onButtonClick();
    }
}
