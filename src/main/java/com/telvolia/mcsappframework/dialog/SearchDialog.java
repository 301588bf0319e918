/*
 * Shows a search box, a clear icon, a search button and a result list in one untitled dialog. The
 * caller's BaseAdapter fills the list, and the listener hears the query on each edit, on a press
 * of the search button and once with an empty string at creation. The dialog never changes the
 * adapter itself, so showing new results is left to the listener.
 */
package com.telvolia.mcsappframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.mcsappframework.LayoutIds;
import com.telvolia.mcsappframework.ViewIds;

/**
 * Search box over a list: every text change goes to the listener, which refills the adapter's
 * data. The list is filled with the empty text when the dialog is created.
 */
public class SearchDialog extends Dialog {
    private EditText et_search;
    private ImageView iv_clear;
    private TextView tv_search;
    private ListView lv_list;
    /**
     * Called from onCreate without a null check, so a null listener makes creating the dialog
     * throw.
     */
    private TextChangedListener listener;
    /**
     * Held as given and set on lv_list in onCreate; new results show only when the listener
     * updates its data and notifies it.
     */
    private BaseAdapter adapter;

    public SearchDialog(Context context, TextChangedListener listener, BaseAdapter adapter) {
        super(context);
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.dialog_search);
        et_search = findViewById(ViewIds.et_search);
        iv_clear = findViewById(ViewIds.iv_clear);
        tv_search = findViewById(ViewIds.tv_search);
        lv_list = findViewById(ViewIds.lv_list);

        lv_list.setAdapter(adapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so clearing through iv_clear also reports an empty
                // string.
                listener.onTextChanged(s.toString());
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text triggers afterTextChanged, so the listener hears the empty
                // query without a separate call.
                et_search.setText("");
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the current query without an edit, so the listener can search again for
                // the same text.
                listener.onTextChanged(et_search.getText().toString());
            }
        });
        // Runs after the views are wired, so the list is filled before any typing.
        listener.onTextChanged("");
    }

    //文本变化回调接口
    public interface TextChangedListener {
        void onTextChanged(String text);
    }
}
