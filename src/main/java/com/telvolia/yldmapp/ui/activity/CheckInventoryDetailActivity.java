/*
 * Shows one inventory check's lines and lets the user confirm it, cancel it, or go on scanning.
 * The record arrives in the intent, and onStart asks InventoryCheckPresenter to load it by ID.
 * Results come back through the CheckInventoryView callbacks: onReceiveCheckInventory, onCanCheck,
 * onComplete and onCancel. The confirm handler totals losses over the loaded lines before asking
 * for confirmation.
 */
package com.telvolia.yldmapp.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.CheckInventoryView;
import com.telvolia.yldmapp.model.entity.CheckInventory;
import com.telvolia.yldmapp.model.entity.CheckInventoryDetail;
import com.telvolia.yldmapp.presenter.InventoryCheckPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;

public class CheckInventoryDetailActivity extends BaseActivity implements CheckInventoryView {

    private TextView tv_WareHouse;
    private ListView lv_checkinventorydetail;
    private CheckInventory checkInventory;
    private ArrayList<CheckInventoryDetail> checkInventoryDetails = new ArrayList<>();
    private CommonAdapter<CheckInventoryDetail> adapter;
    private InventoryCheckPresenter presenter;

    @Override
    protected void beforeSetViews() {
        // This is the record passed by the list screen. Its ID drives the reload in onStart, and
        // the record itself is forwarded to the scan screen.
        checkInventory = (CheckInventory) getIntent().getSerializableExtra("CheckInventory");
        if (checkInventory == null) {
            showError("数据错误，请重试！");
            finish();
        }
        presenter = new InventoryCheckPresenter(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_checkinventorydetail;
    }

    @Override
    protected void findViews() {
        tv_WareHouse = getView(R.id.tv_WareHouse);
        lv_checkinventorydetail = getView(R.id.lv_checkinventorydetail);
    }

    @Override
    public void onCanCheck(boolean canCheck) {
        if (canCheck) {
            findViewById(R.id.ll_Sacn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_Sacn).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(boolean isSuccess) {
        // A failed cancel leaves the screen open, with no message shown here.
        if (isSuccess) {
            showMsg("操作成功！");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.funBtn://确认完成盘点
                // Adds up loss over checkInventoryDetails, the adapter's own list, which setList
                // fills with the loaded lines.
                int loss = 0;
                for (CheckInventoryDetail detail : checkInventoryDetails) {
                    loss += detail.getLoss();
                }
                // Positive losses offset negative ones. For example, losses of -3 and +1 total -2,
                // so the dialog names 2 items and confirmCheck runs only if the user accepts. A
                // total of zero or more confirms at once.
                if (loss < 0) {
                    MessageTools.showConfirmDialog(this, "根据账面数量，您尚还有" + (-loss) + "个商品没有扫码上传，是否确认这些商品均已售出？确认后将不可撤销 !", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            presenter.confirmCheck(checkInventory.getID());
                        }
                    });
                } else {
                    presenter.confirmCheck(checkInventory.getID());
                }
                break;
            case R.id.bt_Cancel://取消盘点
                // Cancelling always goes through a confirmation dialog, and the result comes back
                // in onCancel.
                MessageTools.showConfirmDialog(this, "是否取消盘点？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.cancelCheck(checkInventory.getID());
                    }
                });
                break;
            case R.id.bt_Scan://继续扫码
                Bundle bundle = new Bundle();
                // Forwards the record and the DMSID this screen received, with Action set to
                // "check".
                bundle.putString("Action", "check");
                bundle.putSerializable("CheckInventory", checkInventory);
                bundle.putString("DMSID", getIntent().getStringExtra("DMSID"));
                openActivityAndClose(ScanCheckCodesActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onComplete(boolean isSuccess) {
        // A failed completion leaves the screen open, with no message shown here.
        if (isSuccess) {
            showMsg("操作成功！");
            finish();
        }
    }

    @Override
    public void onReceiveCheckInventory(CheckInventory checkInventory) {
        if (checkInventory == null) {
            showError("盘点单不存在！");
            finish();
            return;
        }
        tv_WareHouse.setText(checkInventory.getWareHouseName());
        // The reloaded record, not the intent copy, supplies the warehouse name and the lines.
        adapter.setList(checkInventory.getItems());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every onStart, so the lines refresh whenever the screen becomes visible
        // again.
        presenter.loadInventoryCheck(checkInventory.getID());
    }

    @Override
    protected void setViews() {
        ((TextView) getView(R.id.txtTitle)).setText("盘点明细");
        ((TextView) getView(R.id.funBtn)).setText("确认完成盘点");
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.funBtn).setOnClickListener(this);
        findViewById(R.id.bt_Scan).setOnClickListener(this);
        findViewById(R.id.bt_Cancel).setOnClickListener(this);
        // The adapter is built here, after findViews, and must exist before
        // onReceiveCheckInventory calls setList on it.
        adapter = new CommonAdapter<CheckInventoryDetail>(this, R.layout.activity_checkinventory_detail_item, checkInventoryDetails) {
            @Override
            protected void convert(ListViewHolder viewHolder, CheckInventoryDetail item, int position) {
                viewHolder.setText(R.id.tv_ProductName, item.getProductName());
                viewHolder.setText(R.id.tv_SigninQuantity, item.getActCheckQuantity());
                //备注为 scanfillVouch 的明细不显示账面数量和盈亏
                if (!item.getRemark().equals("scanfillVouch")) {
                    viewHolder.setText(R.id.tv_DeliveryQuantity, item.getBookQuantity());
                    viewHolder.setText(R.id.tv_ReturnQuantity, item.getLoss() + item.getPackingName_P());
                } else {
                    viewHolder.setText(R.id.tv_DeliveryQuantity, "");
                    viewHolder.setText(R.id.tv_ReturnQuantity, "");
                }
                // The scan-quantity column is hidden on every row.
                viewHolder.getView(R.id.tv_ScanQuantity).setVisibility(View.GONE);
            }
        };
        lv_checkinventorydetail.setAdapter(adapter);
    }
}
