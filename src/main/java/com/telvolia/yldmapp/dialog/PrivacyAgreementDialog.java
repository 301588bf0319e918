/*
 * Shows one of three privacy-policy notices, chosen by the type string given to the constructor.
 * The 《隐私政策》 title inside the notice is made clickable and starts LoadURLActivity with the policy
 * page address. Agreeing calls the listener with true and closes the dialog, and cancelling only
 * closes it. Each span offset in onCreate is counted on the exact notice text, so changing a text
 * means recounting its offsets.
 */
package com.telvolia.yldmapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.common.ApiHostHelper;
import com.telvolia.yldmapp.ui.activity.LoadURLActivity;

/**
 * 隐私协议对话框
 */
public class PrivacyAgreementDialog extends AlertDialog {

    private SpannableString spannableDefault =  new SpannableString("    登录则表示用户同意《隐私政策》，点击提示文案中的《隐私政策》，可查看详细内容");
    private SpannableString spannableUnAgree = new SpannableString("    为了保证您的权益，请您充分阅读并同意《隐私政策》");
    private SpannableString spannablefirstInstall = new SpannableString("    欢迎使用禾源追溯!\n    我们将通过《隐私政策》，帮助您了解我们为您提供的服务内容，包括如何处理个人信息以及您享有的权利。我们会严格按照相关法律法规要求，使用各种安全措施来保护您的个人信息安全。点击“同意“按钮，表示您已知晓并同意本协议内容。");
    private String type = type_default;
    /**
     * Stays at the default text when the type matches none of the three constants, and in that
     * case no clickable span is added.
     */
    private SpannableString spannableString = spannableDefault;

    public static final String type_firstInstall = "firstInstall";
    public static final String type_unAgree = "unAgree";
    public static final String type_default = "defaultt";



    public OnAgreementSelectedListener selectedListener;

    public PrivacyAgreementDialog(@NonNull Context context,String type,OnAgreementSelectedListener listener) {
        super(context);
        selectedListener = listener;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView; the transparent background
        // leaves only the layout itself visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_privacy_agreement);
        TextView tvPa = findViewById(R.id.tv_pa);
        TextView cancel = findViewById(R.id.tv_cancel);
        TextView ok = findViewById(R.id.tv_ok);

        switch (type) {
            case type_default:
                spannableString = spannableDefault;
                // Offset 13 is four spaces plus the nine characters 登录则表示用户同意, and 13..19 covers
                // the six characters 《隐私政策》. Only the first of the two titles in this text is
                // linked.
                spannableString.setSpan(new ClickablePart(),13,19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case type_firstInstall:
                spannableString = spannablefirstInstall;
                // Offset 23: four spaces, the nine characters up to "!" and the line break take 14
                // characters, then four more spaces and 我们将通过 bring it to 23.
                spannableString.setSpan(new ClickablePart(),23,29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case type_unAgree:
                spannableString = spannableUnAgree;
                // Offset 22: four spaces plus the eighteen characters before 《.
                spannableString.setSpan(new ClickablePart(),22,28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }
        tvPa.setText(spannableString);
        tvPa.setMovementMethod(LinkMovementMethod.getInstance());
        // Without this, tapping the link would flash the default selection highlight behind it.
        tvPa.setHighlightColor(Color.TRANSPARENT);
        cancel.setOnClickListener(v->{
            dismiss();
        });
        ok.setOnClickListener(v->{
            // With no listener set, tapping OK neither reports nor closes the dialog.
            if (selectedListener != null) {
                selectedListener.onAgreed(true);
                dismiss();
            }
        });
    }


    class ClickablePart extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Bundle bundle =new Bundle();
            // The host is read from ApiHostHelper at click time, and the page address goes to
            // LoadURLActivity under the "TOURL" key.
            bundle.putString("TOURL", ApiHostHelper.getMyHost()+"/maimangH5/#/privacy?type=2");
            Intent intent = new Intent(getContext(), LoadURLActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in the navigation colour with no underline.
            ds.setColor(getContext().getResources().getColor(R.color.navigation));
            ds.setUnderlineText(false);
        }
    }

    public interface OnAgreementSelectedListener {
        void onAgreed(boolean success);
    }
}
