/*
 * Dialog for confirming a phone number with a code. It shows the number and passes it to one
 * converter when the get-code button is pressed, then passes the typed code to another converter
 * on confirm. Pressing get-code also starts a countdown driven by a Handler that posts itself
 * again each second. The countdown relabels the button and keeps it unclickable until it ends. The
 * views and the handler exist only after onCreate, so clicks and the style setters need the dialog
 * to have been shown.
 */
package com.telvolia.mcsappframework.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.StringIds;
import com.telvolia.mcsappframework.StyleIds;
import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.utils.Converter;

@SuppressLint("NewApi")
public class MobileVerifyDialog extends Dialog implements View.OnClickListener {

    private TextView tv_mobile;
    private Button bt_getverifycode;
    private EditText et_verifycode;
    private Button bt_confirm;
    private Button bt_cancel;
    private LinearLayout ll_title;
    private TextView tv_title;
    private Converter<Void, String> getVerifyInterface;
    private Converter<Void, String> confirmInterface;
    private String mobile;
    /**
     * Countdown length in milliseconds. time counts down from it in steps of 1000 ms and is reset
     * to it when the countdown ends.
     */
    private static final int TIME = 60 * 1000;//60秒
    private static final int MSG_TIME = 1;
    private Context context;
    private long time = TIME;
    private Handler handler;

    public MobileVerifyDialog(Context context, String mobile, Converter<Void, String> getVerifyInterface, Converter<Void, String> confirmInterface) {
        super(context, StyleIds.Appupdatedialog);
        this.getVerifyInterface = getVerifyInterface;
        this.confirmInterface = confirmInterface;
        this.context = context;
        this.mobile = mobile;
    }

    private void findViews() {
        tv_mobile = findViewById(ViewIds.tv_mobile);
        bt_getverifycode = findViewById(ViewIds.bt_getverifycode);
        et_verifycode = findViewById(ViewIds.et_verifycode);
        bt_confirm = findViewById(ViewIds.bt_confirm);
        bt_cancel = findViewById(ViewIds.bt_cancel);
        ll_title = findViewById(ViewIds.ll_title);
        tv_title = findViewById(ViewIds.tv_title);

        bt_confirm.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        bt_getverifycode.setOnClickListener(this);
    }

    private void showContent() {
        tv_mobile.setText(mobile);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.bt_getverifycode) {
            // The number is read back from the label that showContent filled with mobile.
            getVerifyInterface.convert(tv_mobile.getText().toString());
            // The first tick runs right away, so the button switches to the countdown label at
            // once.
            handler.sendEmptyMessage(MSG_TIME);
        }
        if (v.getId() == ViewIds.bt_confirm) {
            confirmInterface.convert(et_verifycode.getText().toString());
        }
        if(v.getId()== ViewIds.bt_cancel){
            MobileVerifyDialog.this.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_mobileverify);
        try {
            MobileVerifyDialog.this.dismiss();
        } catch (Exception e) {

        }
        // A Handler built without a Looper binds to the thread running onCreate, so each tick
        // updates the buttons on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TIME) {
                    time -= 1000;
                    // Trace: the first tick lowers time to 59000 and shows 59. Each later tick,
                    // one second apart, lowers it by 1000. The sixtieth tick reaches 0, which
                    // restores the label, makes the button clickable and resets time to 60000 for
                    // the next request.
                    if (time <= 0) {
                        bt_getverifycode.setText(context.getString(StringIds.dialog_getverifycode));
                        bt_getverifycode.setClickable(true);
                        time = TIME;
                    } else {
                        // The label is the remaining whole seconds followed by the re-get text.
                        // The next tick is posted only on this branch, so the chain stops at zero.
                        bt_getverifycode.setText(time / 1000 + context.getString(StringIds.dialog_regetverifycode));
                        bt_getverifycode.setClickable(false);
                        handler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                    }
                }
            }
        };
        // findViews comes after the handler exists, so a get-code click always has a handler to
        // post to.
        findViews();
        showContent();
    }

    /**
     * These setters use views found in onCreate, so they take effect only after the dialog has
     * been created.
     */
    public void setButtonBackground(Drawable drawable) {
        bt_confirm.setBackground(drawable);
        bt_cancel.setBackground(drawable);
        bt_getverifycode.setBackground(drawable);
    }

    public void setDefaultBackground(Drawable drawable) {
        ll_title.setBackground(drawable);
        bt_cancel.setBackground(drawable);
        bt_getverifycode.setBackground(drawable);
    }

    public void setTitleBackground(Drawable drawable) {
        ll_title.setBackground(drawable);
    }

    public void setTitleTextColor(int color) {
        tv_title.setTextColor(color);
    }

    public void setTitleBackground(int resId) {
        ll_title.setBackgroundResource(resId);
    }

    public void setButtonBackground(int resId) {
        bt_confirm.setBackgroundResource(resId);
        bt_cancel.setBackgroundResource(resId);
        bt_getverifycode.setBackgroundResource(resId);
    }

    public void setDefaultBackground(int resId) {
        ll_title.setBackgroundResource(resId);
        bt_confirm.setBackgroundResource(resId);
        bt_cancel.setBackgroundResource(resId);
        bt_getverifycode.setBackgroundResource(resId);
    }
}
