/*
 * Keypad dialog for entering a number. Each digit key goes through setText, which enforces the
 * length, decimal-place and upper-limit rules on every press. OK cleans up the text and hands it
 * to a listener. In decimal mode the dot key types a point, and on OK the value is divided by unit
 * and checked against decimalmin and decimalmax. Otherwise the dot key acts as backspace and the
 * text is returned as typed. Limits, unit and mode are plain fields read when a key is pressed, so
 * they can be set before or after the dialog is shown.
 */
package com.telvolia.mcsappframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.utils.MessageTools;

public class NumberPickerDialog extends Dialog implements View.OnClickListener {
    TextView txt_rangeMin;
    TextView txt_rangeMax;
    TextView txt_input;
    TextView txt_inputunit;
    /**
     * Upper limit on the typed value. The value -1000 means no limit is applied.
     */
    int max = -1000;
    /**
     * Divisor used in decimal mode before the range check and on confirm. For example, 2500 with
     * unit 1000 becomes 2.5.
     */
    int unit = 1;//单位
    Boolean IsDecimal = false;//是否只能输入小数  如果是 Button btn_dot 为"." 不是 Button btn_dot 为 “<-”
    /**
     * Range that the divided value must fall in when OK is pressed. The upper bound is also
     * checked on every key press.
     */
    double decimalmin = -1000;
    double decimalmax = 99999;
    String initNumber;//初始化的号码
    String title = "数字录入";
    Context context;
    Button btn_1;
    Button btn_2;
    Button btn_3;
    Button btn_4;
    Button btn_5;
    Button btn_6;
    Button btn_7;
    Button btn_8;
    Button btn_9;
    Button btn_0;
    Button btn_clear;
    Button btn_dot;
    Button btn_ok;
    Button btn_cancel;
    TextView txtTitle;
    private OnNumberInputListener mListener;

    public interface OnNumberInputListener {
        void onNumberInput(String inputNumber);
    }

    public NumberPickerDialog(Context context, String initNumber, String title, OnNumberInputListener listener) {
        super(context);
        this.context = context;
        this.mListener = listener;
        this.initNumber = initNumber;
        this.title = title;
    }

    /**
     * The type argument is not stored, so a dialog built this way keeps the default title.
     */
    public NumberPickerDialog(Context context, String initNumber, int type, OnNumberInputListener listener) {
        super(context);
        this.context = context;
        this.mListener = listener;
        this.initNumber = initNumber;
    }

    /*---------------------private method start-----------------------------------*/

    /**
     * 将输入重置为0
     */
    private void deleteText() {
        txt_input.setText("0");
    }

    /**
     * 追加在text的后面
     */
    private void setText(String s) {
        String text = txt_input.getText().toString();//原来的
        if (text.length() >= 8)//限制只能输入8个字符
            return;
        int index = text.indexOf(".");//如果已经有了小数点
        // The check is index > 0 rather than >= 0 because a point can never come first: the dot
        // key is refused on empty text. For example, in 3.14 the point is at 1 and 1+2 is less
        // than 4, so a third decimal is refused, while 3.1 still accepts one more digit.
        if (index > 0) {
            if (index + 2 < text.length()) {//如果已经到达第二个小数位就不让输入了。
                return;
            }
        }
        if (s.equals(".")) {//输入的是小数点
            if (text.equals(""))
                return;
            if (text.contains("."))//如果以前就有小数点
                return;
            // From here on s holds the whole new text. For example, 12 plus the dot gives 12.
            s = text.concat(".");
        } else {//否则就是输入的数字
            // Empty text or a lone 0 is replaced by the digit, not added to, so pressing 0 then 5
            // gives 5, not 05.
            if (!text.equals("") && !text.equals("0"))
                s = text.concat(s);
        }
        if (max != -1000) {
            // Parsed as a double, since in decimal mode the text may hold a point.
            if (Double.parseDouble(s) > max) {
                // Example: with max 100, text 99 and key 5, the result 995 is over the limit, so
                // the text becomes 100.
                s = (max + "");
            }
        }
        if (IsDecimal) {
            // The value is divided by unit and rounded to four decimals. If it exceeds decimalmax,
            // the whole entry goes back to initNumber and a toast shows the range multiplied back
            // by unit and rounded to two decimals. For example, with unit 1000 and decimalmax 5,
            // typing 6000 gives 6.0, so the entry is reset.
            Double value = Math.round(Double.parseDouble(s) / unit * 10000.0) / 10000.0;
            if (Double.compare(value, decimalmax) > 0) {
                s = initNumber;
                MessageTools.showToast("请输入" + Math.round(decimalmin * unit * 100d) / 100d + "至" + Math.round(decimalmax * unit * 100d) / 100d + "区间的值");
            }
        }
        txt_input.setText(s);
    }

    /*---------------------private method end-----------------------------------*/

    public void SetIsDecimal(Boolean isDecimal) {
        // When the views already exist, the dot key label is updated too. Before onCreate only the
        // flag changes, and onCreate then relabels the key for non-decimal mode.
        this.IsDecimal = isDecimal;
        if (!isDecimal) {
            if (btn_dot != null) {
                btn_dot.setText("<-");
            }
        } else if (btn_dot != null) {
            btn_dot.setText(".");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.ok) {
            String text = txt_input.getText().toString();
            // An empty entry confirms as 0 and a trailing point is dropped, so 12. confirms as 12.
            if (TextUtils.isEmpty(text)) {
                text = "0";
            }
            if (text.endsWith(".")) {
                text = text.substring(0, (text.length() - 1));
            }
            if (max != -1000) {
                if (Double.parseDouble(text) > max) {
                    text = (max + "");
                }
            }
            if (IsDecimal) {
                Double value = Math.round(Double.parseDouble(text) / unit * 10000.0) / 10000.0;
                // A value out of range leaves the dialog open; this is the only branch that skips
                // the listener.
                if (Double.compare(value, decimalmin) < 0 || Double.compare(value, decimalmax) > 0) {
                    MessageTools.showToast("请输入" + Math.round(decimalmin * unit * 100d) / 100d + "至" + Math.round(decimalmax * unit * 100d) / 100d + "区间的值");
                    return;
                }
                value = Math.round(Double.parseDouble(text) / unit * 10000.0) / 10000.0;
                // The listener gets the divided value as a double string. For example, 2500 with
                // unit 1000 gives 2.5, and 3 with unit 1 gives 3.0.
                mListener.onNumberInput(value + "");
            } else {
                // Entries outside decimal mode are passed on as typed, after the max cap.
                mListener.onNumberInput(text);
            }
            dismiss();
        }
        if (v.getId() == ViewIds.cancel) {
            dismiss();
        }
        if (v.getId() == ViewIds.btn_0) {
            setText("0");
        }
        if (v.getId() == ViewIds.btn_1) {
            setText("1");
        }
        if (v.getId() == ViewIds.btn_2) {
            setText("2");
        }

        if (v.getId() == ViewIds.btn_3) {
            setText("3");
        }

        if (v.getId() == ViewIds.btn_4) {
            setText("4");
        }
        if (v.getId() == ViewIds.btn_5) {
            setText("5");
        }

        if (v.getId() == ViewIds.btn_6) {
            setText("6");
        }

        if (v.getId() == ViewIds.btn_7) {
            setText("7");
        }

        if (v.getId() == ViewIds.btn_8) {
            setText("8");
        }
        if (v.getId() == ViewIds.btn_9) {
            setText("9");
        }

        if (v.getId() == ViewIds.btn_dot) {
            // Outside decimal mode this key is backspace. A single character resets the text to 0,
            // so 7 becomes 0. Longer text loses its last character, so 123 becomes 12.
            if (!IsDecimal) {
                String value = txt_input.getText().toString();
                if (value.length() == 1) {
                    deleteText();
                }
                if (value.length() > 1) {
                    value = value.substring(0, value.length() - 1);
                    txt_input.setText(value);
                }
            } else {
                setText(".");
            }
        }
        if (v.getId() == ViewIds.btn_clear) {
            deleteText();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which the window requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.layout_number_picker);

        txtTitle = findViewById(ViewIds.txt_title);
        txtTitle.setText(title);

        txt_input = findViewById(ViewIds.txt_inputNumber);
        txt_inputunit = findViewById(ViewIds.txt_inputunit);
        txt_input.setText(String.valueOf(initNumber));

        btn_1 = findViewById(ViewIds.btn_1);
        btn_2 = findViewById(ViewIds.btn_2);
        btn_3 = findViewById(ViewIds.btn_3);
        btn_4 = findViewById(ViewIds.btn_4);
        btn_5 = findViewById(ViewIds.btn_5);
        btn_6 = findViewById(ViewIds.btn_6);
        btn_7 = findViewById(ViewIds.btn_7);
        btn_8 = findViewById(ViewIds.btn_8);
        btn_9 = findViewById(ViewIds.btn_9);
        btn_0 = findViewById(ViewIds.btn_0);
        btn_clear = findViewById(ViewIds.btn_clear);
        btn_dot = findViewById(ViewIds.btn_dot);
        btn_ok = findViewById(ViewIds.ok);
        btn_cancel = findViewById(ViewIds.cancel);

        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_0.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_dot.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // Back presses and outside touches do not close the dialog, so it closes only through OK
        // or cancel.
        this.setCancelable(false);
        // The layout's dot key is relabelled as backspace unless decimal mode was turned on before
        // the dialog was shown.
        if (!IsDecimal) {
            if (btn_dot != null) {
                btn_dot.setText("<-");
            }
        }
    }


    /**
     * The style setters use views found in onCreate, so call them after the dialog has been shown.
     */
    public void setTitleBackground(int resId) {
        txtTitle.setBackgroundResource(resId);
    }

    public void setTitleBackgroundColor(int color) {
        txtTitle.setBackgroundColor(color);
    }

    public void setNumberButtonBackground(int resId) {
        btn_1.setBackgroundResource(resId);
        btn_2.setBackgroundResource(resId);
        btn_3.setBackgroundResource(resId);
        btn_4.setBackgroundResource(resId);
        btn_5.setBackgroundResource(resId);
        btn_6.setBackgroundResource(resId);
        btn_7.setBackgroundResource(resId);
        btn_8.setBackgroundResource(resId);
        btn_9.setBackgroundResource(resId);
        btn_0.setBackgroundResource(resId);
        btn_clear.setBackgroundResource(resId);
        btn_dot.setBackgroundResource(resId);
    }

    public void setButtonBackground(int resId) {
        btn_ok.setBackgroundResource(resId);
        btn_cancel.setBackgroundResource(resId);
    }

    /**
     * The cap is checked on each key press and again on OK. Pass -1000 to turn it off.
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Changes only the unit label text, and only once the views exist. The divisor itself is set
     * through setunit.
     */
    public void setUnit(String unit) {
        if (txt_inputunit != null) {
            txt_inputunit.setText(unit);
        }
    }

    public void setunit(int unit) {
        this.unit = unit;
    }

    /**
     * Both bounds are compared with the value after it has been divided by unit.
     */
    public void setDecimalMinMAX(double min, double max) {
        decimalmin = min;
        decimalmax = max;
    }

}
