/*
 * Plain dialog with no title and a transparent window, showing a large white spinning progress
 * indicator and a tip text that can be changed while it is on screen.
 */
package com.telvolia.mcsappframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.ViewIds;

public class LoadingDialog extends Dialog {
    private TextView txtTips;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this order is
        // used.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(LayoutIds.dialog_progress);
        ProgressBar pbLoading = findViewById(ViewIds.pb_loading);
        CircularProgressDrawable pg = new CircularProgressDrawable(getContext());
        pg.setColorSchemeColors(Color.WHITE);
        pg.setStyle(CircularProgressDrawable.LARGE);
        pbLoading.setIndeterminateDrawable(pg);
        txtTips = findViewById(ViewIds.txtTips);
    }

    public void setText(CharSequence text) {
        // txtTips is only found in onCreate, which runs when the dialog is first shown. Updates
        // made before then, or with null text, are ignored.
        if (isShowing() && text != null) {
            txtTips.setText(text);
        }
    }
}
