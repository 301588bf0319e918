/*
 * Shows a text in a scrollable, title-less dialog with confirm and cancel buttons and reports the
 * taps to listeners supplied by the caller. The constructor stores the content and listeners, and
 * they are applied in onCreate. onCreate inflates the layout, looks up the views and then binds
 * them, in that order, because binding needs the views that were looked up.
 */
package com.telvolia.yldmapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvolia.yldmapp.R;

public class EditTextDialog extends Dialog implements View.OnClickListener {
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;
    private TextView tv_Content;
    private Button btn_confirm, btn_cancel;
    private String content;

    public EditTextDialog(@NonNull Context context, String content, OnConfirmClickListener onConfirmClickListener) {
        super(context);
        this.content = content;
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public EditTextDialog(@NonNull Context context, String content, OnConfirmClickListener onConfirmClickListener, OnCancelClickListener onCancelClickListener) {
        super(context);
        this.content = content;
        this.onConfirmClickListener = onConfirmClickListener;
        this.onCancelClickListener = onCancelClickListener;
    }

    /**
     * These two constructors leave the content and both listeners unset.
     */
    public EditTextDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected EditTextDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because a window feature can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), R.layout.dialog_reason, null);
        setContentView(view);
        initView(view);
        setView();
    }

    private void initView(View v) {
        tv_Content = v.findViewById(R.id.tv_reason);
        btn_confirm = v.findViewById(R.id.confirm);
        btn_cancel = v.findViewById(R.id.cancel);
        // Lets a long text scroll inside the TextView rather than being cut off.
        tv_Content.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void setView() {
        tv_Content.setText(content);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel runs the optional cancel listener and then dismisses either way. Confirm only
        // notifies its listener and leaves the dialog open, so that listener has to dismiss it if
        // needed.
        switch (v.getId()) {
            case R.id.cancel:
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancel();
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            case R.id.confirm:
                onConfirmClickListener.onConfirm();
                break;
        }
    }


    public interface OnConfirmClickListener {
        void onConfirm();
    }

    public interface OnCancelClickListener {
        void onCancel();
    }
}
