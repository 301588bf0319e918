/*
 * Asks for a whole-number quantity for one product and writes it back into that product's Quantity
 * field. onCreate looks up the views and init fills them, so init must be called after the dialog
 * has been created, for example after show(). Before that, tv_title is still null. OK closes only
 * on a valid non-zero value, and Cancel and the close icon close without touching the product.
 */
package com.telvolia.yldmapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.model.entity.Product;

public class NumberPicDialog extends Dialog implements View.OnClickListener {
    private TextView tv_title;
    private EditText et_Quantity;
    private Product product;

    public NumberPicDialog(Context context) {
        super(context);
    }

    public void init(Product p) {
        this.product = p;
        tv_title.setText(p.getFullName());
        // A quantity of 0 shows as an empty field rather than "0".
        et_Quantity.setText(p.Quantity != 0 ? p.Quantity + "" : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_OK:
                // A blank field counts as 0; surrounding spaces are ignored, and text that is no
                // int (too many digits) is refused with the dialog left open.
                int quantity;
                try {
                    quantity = et_Quantity.getText().toString().trim().equals("") ? 0 : Integer.parseInt(et_Quantity.getText().toString().trim());
                } catch (NumberFormatException e) {
                    MessageTools.showToast("请输入正确的数量！");
                    return;
                }
                // Zero, including a blank field, is refused with a hint to remove the product by
                // swiping in the product list instead.
                if (quantity == 0) {
                    MessageTools.showToast("如不需此产品，请在产品列表中侧滑删除！");
                    return;
                }
                if (product != null) {
                    // Written into the same Product object passed to init, so the caller sees the
                    // new value after the dialog closes.
                    product.Quantity = quantity;
                }
                // cancel() is used on every closing path, so a cancel listener runs both after OK
                // and after Cancel.
                cancel();
                break;
            case R.id.btn_Cancel:
            case R.id.ibtn_Close:
                cancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_numberpic);
        tv_title = findViewById(R.id.tv_title);
        et_Quantity = findViewById(R.id.et_Quantity);
        findViewById(R.id.btn_OK).setOnClickListener(this);
        findViewById(R.id.btn_Cancel).setOnClickListener(this);
        findViewById(R.id.ibtn_Close).setOnClickListener(this);

    }
}
