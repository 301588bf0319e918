/*
 * Lists delivery or return orders for a date range and a status tab, with a local filter by sheet
 * code. The screen's mode comes from the "Classify" intent extra, which sets the title, the tab
 * labels and the Type passed on when an order is opened. search() sends the current State and
 * dates to the presenter and records that State in LoadState. onReceiveDeliveryList files the
 * reply into the matching per-tab cache (list_1, list_2 or list_3) and shows it if that tab is
 * still selected. Switching tabs shows the cached list and loads only when that cache is empty,
 * and searchID() filters the selected tab's cache into the list the adapter was built with.
 */
package com.telvolia.yldmapp.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvolia.mcsappframework.utils.CommonUtils;
import com.telvolia.mcsappframework.utils.DateUtils;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.adapter.DeliveryAdapter;
import com.telvolia.yldmapp.contract.view.DeliveryListLoadView;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.presenter.DeliveryStateListPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 配退货单查询
 */
public class OrderQueryActivity extends BaseActivity implements DeliveryListLoadView {

    private TextView txtTitle;
    private EditText et_searchID;
    private TextView tv_BeginDate, tv_EndDate;
    private RadioButton rbt1, rbt2, rbt3;
    /**
     * The three radio buttons act as status tabs whose labels and visibility depend on Classify.
     */
    private ListView lv_delivery;

    /**
     * Status code passed to the presenter: 1, 2 or 3 matching rbt1, rbt2 or rbt3. SHIPPED_IN forces
     * it to 2.
     */
    private int State = 1;
    /** The State of the latest load, under which its reply is filed. */
    private int LoadState = 1;
    private Calendar calendar;
    private DeliveryAdapter adapter;

    private DeliveryStateListPresenter presenter;
    /**
     * list is the list the adapter was created with and the one searchID() fills. list_1, list_2
     * and list_3 cache the last reply for status 1, 2 and 3.
     */
    private ArrayList<Delivery> list, list_1, list_2,list_3;
    /**
     * Read from the intent in beforeSetViews. It chooses the title and tab labels there and the
     * Type sent to DeliveryActivity in the item click handler.
     */
    private String Classify = "";

    private void search() {                       //查询数据 按日期

        // DateUtils.daysBetween is given the end date first and the begin date second, both parsed
        // with DATE_FORMAT. Only a result above 7 is refused, so a gap of exactly 7 passes.
        long days = DateUtils.daysBetween(tv_EndDate.getText().toString(), tv_BeginDate.getText().toString(), DateUtils.DATE_FORMAT);
        if(days>7L){
            showMsg("查询日期范围不能超过7天，请缩短查询间隔！");
            return;
        }
        // Clearing the keyword box keeps it from implying that the fresh list is filtered.
        et_searchID.setText("");
        // Recorded before the request goes out, so the reply is filed under the tab that asked for
        // it even if the user switches tabs first.
        LoadState = State;
        presenter.getLoadingList(State, Classify, tv_BeginDate.getText().toString(), tv_EndDate.getText().toString());
    }

    private void searchID() {         //按关键字搜索数据 单号
        list.clear();
        // The source is the selected tab's cache. Any state other than rbt1 or rbt2 falls to
        // list_3.
        ArrayList<Delivery> temp = rbt1.isChecked() ? list_1 : rbt2.isChecked() ? list_2 : list_3;
        for (Delivery item : temp) {
            // The trimmed keyword is matched as a substring anywhere in the sheet code. An empty
            // box matches every item, which copies the whole cache.
            if (item.getSheetCode().contains(et_searchID.getText().toString().trim()))
                list.add(item);
        }
        adapter.notifyDataSetChanged();
        CommonUtils.hideKeyboard(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_deliverylist;
    }

    @Override
    protected void beforeSetViews() {
        // Shows the date row that holds the begin and end pickers.
        findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
        presenter = new DeliveryStateListPresenter(this);
        Classify = getIntent().getStringExtra("Classify");
        // An empty Classify shows an error and closes the screen.
        if (Classify.equals("")) {
            showError("数据获取失败，请重试！");
            finish();
        }

        // The "SHIPPED_OUT" mode relabels all three tabs. Any other value keeps the layout's
        // labels.
        switch (Classify) {
            case "SHIPPED_OUT":                          //配送
                txtTitle.setText("配货单查询");
               rbt1.setText("未配货");
               rbt2.setText("已配货");
               rbt3.setText("已取货");
                break;
            case "SHIPPED_IN":
                txtTitle.setText("退货入库扫码");
                // Return-entry mode has a single status, so the tabs are hidden and tab 2 is
                // fixed. Checking rbt2 lets onReceiveDeliveryList display list_2 and lets searchID
                // filter it.
                rbt1.setVisibility(View.GONE);
                rbt2.setVisibility(View.GONE);
                rbt3.setVisibility(View.GONE);
                State=2;
                rbt2.setChecked(true);
                break;
        }
    }

    @Override
    protected void findViews() {
        txtTitle = getView(R.id.txtTitle);
        tv_BeginDate = getView(R.id.tv_BeginDate);
        tv_EndDate = getView(R.id.tv_EndDate);
        rbt1 = getView(R.id.rbt_1);
        rbt2 = getView(R.id.rbt_2);
        rbt3 = getView(R.id.rbt_3);
        // The third tab is made visible for every mode. The SHIPPED_IN branch in beforeSetViews
        // hides it again.
        rbt3.setVisibility(View.VISIBLE);
        et_searchID = getView(R.id.et_searchID);
        lv_delivery = getView(R.id.lv_delivery);
    }

    @Override
    protected void setViews() {
        this.findViewById(R.id.bt_Search).setOnClickListener(this);
        this.findViewById(R.id.bt_searchID).setOnClickListener(this);
        this.findViewById(R.id.navBack).setOnClickListener(this);
        tv_BeginDate.setOnClickListener(this);
        tv_EndDate.setOnClickListener(this);
        rbt1.setOnClickListener(this);
        rbt2.setOnClickListener(this);
        rbt3.setOnClickListener(this);
        // The default range runs from seven days back to today, which sits at the limit search()
        // allows.
        tv_BeginDate.setText(DateUtils.getDateBefore(7));
        tv_EndDate.setText(DateUtils.formatNow(DateUtils.DATE_FORMAT));

        list = new ArrayList<>();
        list_1 = new ArrayList<>();
        list_2 = new ArrayList<>();
        list_3 = new ArrayList<>();
        adapter = new DeliveryAdapter(this, R.layout.activity_deliverylist_item, list);
        lv_delivery.setAdapter(adapter);
        lv_delivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Type tells DeliveryActivity which operation to open. In "SHIPPED_OUT" it is 7, 9
                // or 11 for tab 1, 2 or 3, and in "SHIPPED_IN" it is always 4.
                switch (Classify) {
                    case "SHIPPED_OUT":
                        if (rbt1.isChecked())       //配送
                            bundle.putInt("Type", 7);
                        if (rbt2.isChecked())              //配送确认
                            bundle.putInt("Type", 9);
                        if (rbt3.isChecked())              //取货
                            bundle.putInt("Type", 11);
                        break;
                    case "SHIPPED_IN":
                        bundle.putInt("Type", 4);
                        break;
                }
                bundle.putSerializable("Delivery", list.get(position));
                openActivity(DeliveryActivity.class, bundle);
            }
        });
        et_searchID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action filters. Returning false leaves the event
                // unconsumed, so the IME's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchID();
                }
                return false;
            }
        });
    }

    /**
     * The reply is filed under the State of the latest load, so a tab change before it arrives
     * does not put it in the new tab's cache. A null reply leaves that cache empty.
     */
    @Override
    public void onReceiveDeliveryList(ArrayList<Delivery> list) {
        switch (LoadState) {
            case 1:
                list_1.clear();
                if(list!=null)
                    list_1.addAll(list);
                // The reply is stored either way, but the visible list is replaced only if the
                // user is still on that tab.
                if (rbt1.isChecked())
                    adapter.setList(list_1);
                break;
            case 2:
                list_2.clear();
                if(list!=null)
                    list_2.addAll(list);
                if (rbt2.isChecked())
                    adapter.setList(list_2);
                break;
            case 3:
                list_3.clear();
                if(list!=null)
                    list_3.addAll(list);
                if (rbt3.isChecked())
                    adapter.setList(list_3);
                break;
            // A LoadState outside 1 to 3 drops the reply.
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the current tab each time the screen becomes visible again, for example after
        // returning from DeliveryActivity, using the dates currently shown.
        search();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_Search:
                search();
                break;
            case R.id.bt_searchID:
                searchID();
                break;
            case R.id.rbt_1:
                State = 1;
                // An empty cache triggers a load, and the still-empty cache is shown until the
                // reply arrives and onReceiveDeliveryList sets it. A tab whose last reply was
                // empty reloads on every click.
                if (list_1.size() == 0)
                    search();
                adapter.setList(list_1);
                break;
            case R.id.rbt_2:
                State = 2;
                if (list_2.size() == 0)
                    search();
                adapter.setList(list_2);
                break;
            case R.id.rbt_3:
                State = 3;
                if (list_3.size() == 0)
                    search();
                adapter.setList(list_3);
                break;
            case R.id.tv_BeginDate: {
                // The calendar is reset to now, so the picker always opens on today rather than on
                // the date already shown.
                calendar = Calendar.getInstance();
                new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker and Calendar both count months from 0, so monthOfYear can be
                        // passed straight through.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tv_BeginDate.setText(DateUtils.formatDate(calendar, DateUtils.DATE_FORMAT));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            }
            case R.id.tv_EndDate: {
                // Works like the begin-date picker. The chosen end date is validated only when
                // search() next runs.
                calendar = Calendar.getInstance();
                new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tv_EndDate.setText(DateUtils.formatDate(calendar, DateUtils.DATE_FORMAT));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            }
        }
    }
}
