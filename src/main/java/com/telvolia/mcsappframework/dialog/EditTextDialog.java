/*
 * Dialog that edits one piece of text with a given input type and hands the result to a listener.
 * onCreate fills the field and keeps the keyboard visible. The text is confirmed in one of two
 * ways. Releasing the back or enter key confirms and then cancels the dialog. Pressing above the
 * field confirms, hides the keyboard and dismisses the dialog.
 */
package com.telvolia.mcsappframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.StyleIds;
import com.telvolia.mcsappframework.ViewIds;

public class EditTextDialog extends Dialog {
    private EditText editText;
    private int inputType;
    private String text;
    private OnTextConfirmListener listener;

    public EditTextDialog(Context context, int inputType, String text, OnTextConfirmListener listener) {
        super(context, StyleIds.EditTextDialog);
        this.inputType = inputType;
        this.text = text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_edittext);
        editText = findViewById(ViewIds.et_dialog);
        editText.setInputType(inputType);
        editText.setText(text);
        // Any focus change, gained or lost, sets the window to keep the soft keyboard showing.
        // Requesting focus right after this listener is installed triggers it when the dialog
        // opens.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        editText.requestFocus();

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release counts, so one press confirms once instead of on both down
                // and up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER) {
                        listener.onTextConfirm(editText.getText().toString());
                        EditTextDialog.this.cancel();
                    }
                }
                // Returning false passes the key on to the normal handlers as well.
                return false;
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog.onTouchEvent receives touches that no child view consumed. A press whose y is
        // above the field's y position counts as confirming and leaving.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < editText.getY()) {
            listener.onTextConfirm(editText.getText().toString());
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    //回调接口
    public interface OnTextConfirmListener {
        void onTextConfirm(String text);
    }
}
