/*
 * Lists a client's inventory-check records for one warehouse over a date range, opens a record's
 * details, or starts a new check. The client comes from util's stored "Client" object, and its
 * first warehouse is preselected. search sends the warehouse id and both date strings to
 * NoConfirmCheckPresenter, which answers through onReceiveCheckInventory. That callback fills the
 * list the adapter displays. search runs on every onStart, on the search button, and when a
 * different warehouse is picked.
 */
package com.telvolia.yldmapp.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.mcsappframework.dialog.DropDownPopupWindow;
import com.telvolia.mcsappframework.utils.DateUtils;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.adapter.CheckInventoryAdapter;
import com.telvolia.yldmapp.contract.view.CheckInventoryListView;
import com.telvolia.yldmapp.model.entity.CheckInventory;
import com.telvolia.yldmapp.model.entity.ClientInfo;
import com.telvolia.yldmapp.model.entity.WareHouse;
import com.telvolia.yldmapp.presenter.NoConfirmCheckPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class CheckInventoryActivity extends BaseActivity implements CheckInventoryListView {
    private ClientInfo clientInfo;
    private ArrayList<WareHouse> wareHouses;
    private TextView tv_WareHouse;
    private TextView tv_BeginDate;
    private TextView tv_EndDate;
    private Calendar calendar;
    private ListView lv_CheckInventory;
    private ArrayList<CheckInventory> checkInventories = new ArrayList<>();
    private CheckInventoryAdapter adapter;
    private NoConfirmCheckPresenter presenter;
    /**
     * Holds the DMSID of the selected warehouse, sent as the first search argument. It starts
     * empty and is set to the first warehouse in beforeSetViews.
     */
    private String CurrentWareHouse = "";

    @Override
    protected void beforeSetViews() {
        // Without a client or with no warehouses the screen closes. The return keeps the rest of
        // setup from indexing an empty list. tv_WareHouse and lv_CheckInventory are used below, so
        // findViews must already have run.
        clientInfo = (ClientInfo) util.getObject("Client");
        if (clientInfo == null || clientInfo.getWareHouses() == null || clientInfo.getWareHouses().size() == 0) {
            showMsg("没有关联仓库");
            finish();
            return;
        }
        presenter = new NoConfirmCheckPresenter(this);
        wareHouses = clientInfo.getWareHouses();
        CurrentWareHouse = wareHouses.get(0).getDMSID();
        tv_WareHouse.setText(wareHouses.get(0).getName());
        // The adapter is given checkInventories itself, so changes to that list appear after
        // notifyDataSetChanged.
        adapter = new CheckInventoryAdapter(this, R.layout.activity_checkinventory_item, checkInventories);
        lv_CheckInventory.setAdapter(adapter);
        //item 点击事件
        lv_CheckInventory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the tapped record and the client's DMSID, not the warehouse's, to the
                // detail screen.
                bundle.putSerializable("CheckInventory", checkInventories.get(position));
                bundle.putString("DMSID", clientInfo.getDMSID());
                openActivity(CheckInventoryDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_checkinventory;
    }

    @Override
    protected void findViews() {
        tv_WareHouse = getView(R.id.tv_WareHouse);
        tv_BeginDate = getView(R.id.tv_BeginDate);
        tv_EndDate = getView(R.id.tv_EndDate);
        lv_CheckInventory = getView(R.id.lv_CheckInventory);
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_BeginDate:
                // Each dialog gets a fresh Calendar set to now, so the picker always opens on
                // today rather than on the date shown.
                calendar = Calendar.getInstance();
                new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The picked date is only displayed; no search runs until the user taps
                        // search, picks a warehouse, or the screen starts again.
                        tv_BeginDate.setText(DateUtils.formatDate(calendar, DateUtils.DATE_FORMAT));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_EndDate:
                calendar = Calendar.getInstance();
                new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tv_EndDate.setText(DateUtils.formatDate(calendar, DateUtils.DATE_FORMAT));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.bt_Search:
                search();
                break;
            case R.id.funBtn:
                openActivity(NewCheckInventoryActivity.class);
                break;
            case R.id.tv_WareHouse:
                // The popup lists wareHouses by their "Name" property. Choosing the warehouse
                // already shown does nothing; a different one updates the label and id and
                // searches at once.
                DropDownPopupWindow<WareHouse> dropDownPopupWindow = new DropDownPopupWindow<WareHouse>(this, "Name", wareHouses, new DropDownPopupWindow.OnItemSelectedListener<WareHouse>() {
                    @Override
                    public void onItemSelected(int position, WareHouse item) {
                        if (!tv_WareHouse.getText().toString().equals(item.getName())) {
                            tv_WareHouse.setText(item.getName());
                            CurrentWareHouse = item.getDMSID();
                            search();
                        }
                    }
                });
                dropDownPopupWindow.showAsDropDown(v);
                break;
        }
    }

    private void search() {
        //规定查询间隔不得大于7天
        long days = DateUtils.daysBetween(tv_EndDate.getText().toString(), tv_BeginDate.getText().toString(), DateUtils.DATE_FORMAT);
        if (days > 7) {
            showMsg("查询日期范围不能超过7天，请缩短查询间隔！");
            return;
        }
        presenter.loadNoConfirmCheck(CurrentWareHouse, tv_BeginDate.getText().toString(), tv_EndDate.getText().toString());
    }

    @Override
    public void onReceiveCheckInventory(ArrayList<CheckInventory> checkInventories) {
        // The list is cleared first, so no old rows remain. The new-check button is shown only
        // when the result is null or empty, and any records hide it.
        this.checkInventories.clear();
        if (checkInventories == null || checkInventories.size() == 0) {
            findViewById(R.id.funBtn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.funBtn).setVisibility(View.GONE);
            this.checkInventories.addAll(checkInventories);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Searching here reloads the list each time the screen becomes visible, including on
        // return from the detail or new-check screens, using the dates and warehouse currently
        // shown.
        search();
    }

    @Override
    protected void setViews() {
        ((TextView) getView(R.id.txtTitle)).setText("库存盘点");
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.bt_Search).setOnClickListener(this);
        findViewById(R.id.funBtn).setOnClickListener(this);
        tv_WareHouse.setOnClickListener(this);
        tv_BeginDate.setOnClickListener(this);
        tv_EndDate.setOnClickListener(this);

        // The default range runs from seven days back up to today.
        tv_BeginDate.setText(DateUtils.getDateBefore(7));
        tv_EndDate.setText(DateUtils.formatNow(DateUtils.DATE_FORMAT));
    }
}
