/*
 * Lists delivery sheets for one of six scan flows chosen by the Classify extra, splits them into
 * two tabs, and lets the user open, filter, save or create sheets. beforeSetViews maps Classify to
 * a title, tab labels, a direction type and a Source code. onStart and the search button ask
 * DeliveryListPresenter to load sheets for the chosen date range, and the presenter answers
 * through onReceiveWaitingDeliveries and onReceiveStartedDeliveries, which fill list_1 and list_2.
 * The radio buttons choose which of those the adapter shows, while searchID and the item click
 * work through list, the list the adapter was built on. findViews must run before beforeSetViews,
 * because beforeSetViews writes to the views that findViews looks up.
 */
package com.telvolia.yldmapp.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvolia.mcsappframework.utils.CommonUtils;
import com.telvolia.mcsappframework.utils.DateUtils;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.adapter.DeliveryAdapter;
import com.telvolia.yldmapp.contract.view.DeliveryListView;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.presenter.DeliveryListPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeliveryListActivity extends BaseActivity implements DeliveryListView {

    private TextView txtTitle;
    private Button funBtn;

    private Button bt_New;
    private Button bt_NewNon;
    private Button bt_NewEle;
    private LinearLayout llBottom;

    private TextView tv_BeginDate;
    private TextView tv_EndDate;
    private RadioButton rbt1;
    private RadioButton rbt2;
    private EditText et_searchID;

    private ListView lv_delivery;
    private DeliveryAdapter adapter;

    private DeliveryListPresenter presenter;
    /**
     * list backs the adapter; searchID fills it, and item clicks and the save button read it.
     * list_1 and list_2 hold the full results for the first and second tab, and each is replaced
     * whole when the presenter reports.
     */
    private ArrayList<Delivery> list,list_1,list_2;
    private String Classify="";
    private int type;//类型：进（1） 出（2）
    private int Source=0;//1.采购入   2.采购退货   3.调拨入  4.调拨出 5.销售出  6.销售退货
    private Calendar calendar;

    @Override
    protected void beforeSetViews() {
        findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
        presenter = new DeliveryListPresenter(this);
        // Classify picks the flow: each case below sets type and the matching Source code. Only
        // OUT and RETURN_IN attach listeners to the create buttons, so those onClick cases can
        // fire in just those two flows.
        Classify = getIntent().getStringExtra("Classify");
        if(Classify.equals("")){
            showError("数据获取失败，请重试！");
            finish();
        }
        // A Classify value that matches no case leaves type and Source at 0 and keeps the layout's
        // own labels.
        switch (Classify){
            case "IN":
                txtTitle.setText("采购入库扫码");
                rbt1.setText("在途待收货");
                rbt2.setText("扫码收货中");
                type=1;  Source=1;
                break;
            case "OUT":
                txtTitle.setText("销售出库扫码");
                rbt1.setText("待扫码");
                rbt2.setText("已完成");
                // Only the outbound sales flow shows the bottom bar. Its two buttons create a
                // sheet with or without an electronic prescription, which onClick passes on as
                // eleType.
                llBottom.setVisibility(View.VISIBLE);
                bt_NewEle.setOnClickListener(this);
                bt_NewNon.setOnClickListener(this);
                type=2;  Source=5;
                break;
            case "RETURN_IN":
                txtTitle.setText("销售退货扫码");
                rbt1.setText("在途待收货");
                rbt2.setText("扫码收货中");
                bt_New.setVisibility(View.VISIBLE);
                bt_New.setText("新建退货单");
                bt_New.setOnClickListener(this);
                type=1;  Source=6;
                break;
            case "RETURN_OUT":
                txtTitle.setText("采购退货扫码");
                rbt1.setText("待扫码发货");
                rbt2.setText("发货中");
                type=2;  Source=2;
                break;
            case "ALLOT_IN":
                txtTitle.setText("调拨入库扫码");
                rbt1.setText("在途待收货");
                rbt2.setText("扫码收货中");
                type=1;  Source=3;
                break;
            case "ALLOT_OUT":
                txtTitle.setText("调拨出库扫码");
                rbt1.setText("待扫码");
                rbt2.setText("已完成");
                type=2;  Source=4;
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, including on return from DeliveryActivity
        // or ExpressIOActivity, so the lists refresh then. When the range check fails, nothing is
        // reloaded and the current lists stay on screen.
        if (DateUtils.daysBetween(tv_EndDate.getText().toString(), tv_BeginDate.getText().toString(), DateUtils.DATE_FORMAT) > 7) {
            showMsg("查询日期范围不能超过7天，请缩短查询间隔！");
            return;
        }
        // Clearing the filter keeps the search box in step with the freshly loaded, unfiltered
        // results.
        et_searchID.setText("");
        presenter.loadDeliveries(type,Classify, tv_BeginDate.getText().toString(), tv_EndDate.getText().toString());
    }

    @Override
    protected void findViews() {
        txtTitle = getView(R.id.txtTitle);
        funBtn = getView(R.id.funBtn);
        bt_New= getView(R.id.bt_New);
        bt_NewNon= getView(R.id.bt_New_non);
        bt_NewEle= getView(R.id.bt_New_ele);
        llBottom=getView(R.id.ll_bottom);
        tv_BeginDate = getView(R.id.tv_BeginDate);
        tv_EndDate = getView(R.id.tv_EndDate);
        rbt1 = getView(R.id.rbt_1);
        rbt2 = getView(R.id.rbt_2);
        et_searchID = getView(R.id.et_searchID);
        lv_delivery = getView(R.id.lv_delivery);
    }

    @Override
    protected void setViews() {
        funBtn.setText("单据保存");
        findViewById(R.id.funBtn).setOnClickListener(this);
        findViewById(R.id.bt_Search).setOnClickListener(this);
        findViewById(R.id.bt_searchID).setOnClickListener(this);
        findViewById(R.id.navBack).setOnClickListener(this);

        tv_BeginDate.setOnClickListener(this);
        tv_EndDate.setOnClickListener(this);
        rbt1.setOnClickListener(this);
        rbt2.setOnClickListener(this);

        // The default range runs from DateUtils.getDateBefore(7) to today, and onStart checks it
        // against the 7-day limit before the first load.
        tv_BeginDate.setText(DateUtils.getDateBefore(7));
        tv_EndDate.setText(DateUtils.formatNow(DateUtils.DATE_FORMAT));

        list=new ArrayList<>();
        list_1=new ArrayList<>();
        list_2=new ArrayList<>();

        // The adapter is built over list, so searchID's in-place changes to list appear after
        // notifyDataSetChanged.
        adapter=new DeliveryAdapter(this,R.layout.activity_deliverylist_item,list);
        lv_delivery.setAdapter(adapter);
        lv_delivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts from the extras this activity was opened with, so any incoming keys pass
                // through to DeliveryActivity along with the ones added here.
                Bundle bundle=getIntent().getExtras();
                // Type combines direction and tab: the first tab gives type + 1 and the second
                // gives type + 3. So an inbound flow (type 1) sends 2 or 4, and an outbound flow
                // (type 2) sends 3 or 5. With neither tab checked, any incoming Type is kept.
                if (rbt1.isChecked()) {
                    bundle.putInt("Type", type + 1);
                }
                if (rbt2.isChecked()) {
                    bundle.putInt("Type", type + 3);
                }
                bundle.putInt("Source", Source);
                // The sheet is taken from list by position, the same list that searchID filters.
                bundle.putSerializable("Delivery",list.get(position));
                bundle.putString("Classify",Classify);
                openActivity(DeliveryActivity.class,bundle);
            }
        });
        et_searchID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers filtering; returning false lets the
                // editor go on with its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchID();
                }
                return false;
            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_deliverylist;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle;
        switch (v.getId()) {
            case R.id.tv_BeginDate:
                // A fresh Calendar each time makes the picker open on today rather than on the
                // date already shown. The chosen day is written back as text in
                // DateUtils.DATE_FORMAT and used by the next load.
                calendar = Calendar.getInstance();
                new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tv_BeginDate.setText(DateUtils.formatDate(calendar, DateUtils.DATE_FORMAT));

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_EndDate:
                // Same as the begin-date picker, but it writes the end date.
                calendar = Calendar.getInstance();
                new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tv_EndDate.setText(DateUtils.formatDate(calendar, DateUtils.DATE_FORMAT));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.rbt_1:
                // Switching tabs clears the search text and shows that tab's full list, dropping
                // any filter.
                et_searchID.setText("");
                adapter.setList(list_1);
                break;
            case R.id.rbt_2:
                et_searchID.setText("");
                adapter.setList(list_2);
                break;
            case R.id.bt_New:
                bundle = new Bundle();
                // Only RETURN_IN wires this button, so type is 1 here and ExpressIOActivity opens
                // in its inbound layout.
                bundle.putInt("Type", type);
                openActivity(ExpressIOActivity.class, bundle);
                break;
            case R.id.bt_New_ele:
                bundle = new Bundle();
                // Only OUT wires these two buttons, so type is 2 here; eleType tells
                // ExpressIOActivity which kind of sheet to create.
                bundle.putInt("Type", type);
                bundle.putInt("eleType",1);//1电子处方，0非电子处方
                openActivity(ExpressIOActivity.class, bundle);
                break;
            case R.id.bt_New_non:
                bundle = new Bundle();
                bundle.putInt("Type", type);
                bundle.putInt("eleType",0);//1电子处方，0非电子处方
                openActivity(ExpressIOActivity.class, bundle);
                break;
            case R.id.bt_Search:
                // Same 7-day guard as onStart; break skips the load but leaves the current lists
                // on screen.
                if(DateUtils.daysBetween(tv_EndDate.getText().toString(),tv_BeginDate.getText().toString(),DateUtils.DATE_FORMAT)>7) {
                    showMsg("查询日期范围不能超过7天，请缩短查询间隔！");
                    break;
                }
                presenter.loadDeliveries(type,Classify, tv_BeginDate.getText().toString(), tv_EndDate.getText().toString());
                break;
            case R.id.funBtn:
                // list is never null once setViews has run, so in practice this rejects only an
                // empty list.
                if(list==null||list.size()==0){
                    showError("没有要保存的单据！");
                    return;
                }
                // The key joins Classify and the tab number, so OUT with the second tab checked
                // gives OUT2 and each flow and tab keeps its own saved list. What gets saved is
                // list, which after searchID holds only the filtered sheets.
                util.putObject(Classify+(rbt1.isChecked()?1:2), list);
                showMsg("已保存"+list.size()+"条单据！");
                break;
            case R.id.bt_searchID:
                searchID();
                break;
        }
    }

    private void searchID(){
        // Rebuilds list from the checked tab's full results. String.contains matches every sheet
        // code on an empty trimmed text, so an empty search restores the whole tab.
        list.clear();
        List<Delivery> checkList=rbt1.isChecked()?list_1:list_2;

        for (Delivery d:checkList){
            if(d.getSheetCode().contains(et_searchID.getText().toString().trim())){
                list.add(d);
            }
        }

        adapter.notifyDataSetChanged();
        CommonUtils.hideKeyboard(this);
    }

    @Override
    public void onReceiveWaitingDeliveries(ArrayList<Delivery> sheets) {
        // Fills the first tab's list; a null result leaves it empty. The adapter switches to it
        // only if that tab is checked, so a result for the other tab never replaces what is shown.
        list_1.clear();
        if(sheets!=null)
        list_1.addAll(sheets);
        if(rbt1.isChecked()) {
            adapter.setList(list_1);
        }

    }

    @Override
    public void onReceiveStartedDeliveries(ArrayList<Delivery> sheets) {
        // Second-tab counterpart of onReceiveWaitingDeliveries, filling list_2 and showing it only
        // while rbt2 is checked.
        list_2.clear();
        if(sheets!=null)
        list_2.addAll(sheets);
        if(rbt2.isChecked()) {
            adapter.setList(list_2);
        }
    }



}
