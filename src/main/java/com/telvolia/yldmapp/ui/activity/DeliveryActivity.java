/*
 * Shows one delivery sheet with its product lines and the current map location, and runs the scan,
 * back-out, cancel and complete actions on it. The Delivery comes in through the intent, and the
 * intent's Type decides the scan button's label and visibility, which actions appear and the
 * Action passed on to ScanDeliveryCodesActivity. DeliveryPresenter does the remote work and calls
 * back through the DeliveryDetailView methods here. Completing goes through an optional activity
 * (promotion) step whose choices become the data for uploadComplete. The latest location fix is
 * stored by the map listener and read when the sheet is completed.
 */
package com.telvolia.yldmapp.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder;
import com.telvolia.mcsappframework.dialog.DropDownDialog;
import com.telvolia.mcsappframework.utils.Converter;
import com.telvolia.mcsappframework.utils.DateUtils;
import com.telvolia.mcsappframework.utils.MessageTools;
import com.telvolia.mcsappframework.widget.MCChlidListView;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.component.LocationView;
import com.telvolia.yldmapp.contract.view.DeliveryDetailView;
import com.telvolia.yldmapp.dialog.ActivityProDialog;
import com.telvolia.yldmapp.dialog.EditTextDialog;
import com.telvolia.yldmapp.model.entity.ActivityInfo;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.entity.DeliveryDetail;
import com.telvolia.yldmapp.model.entity.WareHouse;
import com.telvolia.yldmapp.presenter.DeliveryPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeliveryActivity extends BaseActivity implements DeliveryDetailView {

    private TextView tv_SheetCode, tv_Supplier, tv_Client, tv_DepartTime, tv_State;
    private MCChlidListView mclv_deliverydetail;
    private Button bt_Scan;

    private CommonAdapter adapter;
    /**
     * The sheet from the intent; onReceiveDeliveryID overwrites its ID and every presenter call
     * takes its ID from here.
     */
    private Delivery delivery;
    private LocationView locationView;
    /**
     * Latest fix from the map listener; stays null until the first fix, and complete then sends 0,
     * 0 as coordinates.
     */
    private AMapLocation location;

    private DeliveryPresenter presenter;
    private int type;
    /**
     * Delivery ID received from the presenter; while non-empty, showWareHouseChoose skips the
     * warehouse picker and reuses it; onBackPressed and onDestroy clear it.
     */
    private String curDeliveryID;
    private TextView tv_addr;
    /**
     * Intent value that only controls row colouring in the adapter; it may be null when the extra
     * is missing.
     */
    String Classify = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_delivery;
    }

    @Override
    protected void beforeSetViews() {
        // Reads the intent extras; the switch below relies on bt_Scan already being bound by
        // findViews.
        Classify = getIntent().getStringExtra("Classify");
        presenter = new DeliveryPresenter(this);
        type = getIntent().getIntExtra("Type", 0);
        delivery = (Delivery) getIntent().getSerializableExtra("Delivery");
        if (delivery == null) {
            showError("数据获取失败，请重试！");
            finish();
        }
        // Type picks the scan button's label and whether it shows; any value without a case shows
        // an error and finishes.
        switch (type) {
            case 2:
            case 4:
                bt_Scan.setText("扫码入库");
                break;
            case 3:
                bt_Scan.setText("扫码出库");
                break;
            // The label is set but the button is then hidden, so type 5 has no scan action from
            // this screen.
            case 5:
                bt_Scan.setText("扫码退回");
                bt_Scan.setVisibility(View.GONE);
                break;
            case 7:
                bt_Scan.setText("扫码出库");
                findViewById(R.id.bt_Back).setVisibility(View.VISIBLE);
                findViewById(R.id.bt_Back).setOnClickListener(this);
                break;
            // Type 9 shows the back-out button and then falls into case 11, so both end with the
            // scan button hidden.
            case 9:
                bt_Scan.setVisibility(View.GONE);
                findViewById(R.id.bt_Back).setVisibility(View.VISIBLE);
                findViewById(R.id.bt_Back).setOnClickListener(this);
                // fall through
            case 11:
                bt_Scan.setVisibility(View.GONE);
                break;
            default:
                showError("数据获取失败，请重试！");
                finish();
                break;
        }
    }

    @Override
    protected void findViews() {
        tv_SheetCode = getView(R.id.tv_SheetCode);
        tv_Supplier = getView(R.id.tv_Supplier);
        tv_Client = getView(R.id.tv_Client);
        tv_DepartTime = getView(R.id.tv_DepartTime);
        tv_State = getView(R.id.tv_State);
        mclv_deliverydetail = getView(R.id.mclv_deliverydetail);
        bt_Scan = getView(R.id.bt_Scan);
        locationView = getView(R.id.locationView);
        tv_addr = getView(R.id.tv_addr);
    }

    /**
     * Reuses the launching intent's extras, adds the backout action and the current Delivery, and
     * passes Source on with 0 when it is absent.
     */
    @Override
    public void onBackOutResult() {
        Bundle bundle = getIntent().getExtras();
        bundle.putString("Action", "backout");
        bundle.putSerializable("Delivery", delivery);
        bundle.putInt("Source", getIntent().getIntExtra("Source", 0));
        openActivity(ScanDeliveryCodesActivity.class, bundle);
    }

    /**
     * Clearing the cached ID makes the next visit ask for a warehouse again instead of reusing the
     * earlier delivery.
     */
    @Override
    public void onBackPressed() {
        curDeliveryID = "";
        super.onBackPressed();
    }

    /**
     * Only a successful cancel closes the screen; on failure it stays open.
     */
    @Override
    public void onCancel(boolean isSuccess) {
        if (isSuccess) {
            showMsg("取消成功！");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_Scan:
                presenter.onDeliverySelected(type, delivery);
                break;
            // The presenter gets both the type and the sheet ID to decide the back-out.
            case R.id.bt_Back:
                presenter.handleBackOut(type, delivery.getID());
                break;
            case R.id.bt_Cancel:
                cancel();
                break;
            case R.id.bt_Complete:
                // Types 2 and 4 skip the quantity check and the activity lookup and go to the
                // pre-submit validation instead.
                if (type == 4 || type == 2) {
                    validateUploadComplete();
                    break;
                }

                boolean canComplete = true;
                for (DeliveryDetail line : delivery.getItems()) {
                    if (line.getIntDeliveryQuantity() != line.getIntScanQuantity()) {
                        canComplete = false;
                        break;
                    }
                }
                // Each line becomes a product ID with its scanned quantity, and the presenter
                // looks up the supplier's activities for them; the answer comes back to onSuccess.
                if (canComplete) {
                    List<Map<String, Object>> promoteData = new ArrayList<>();
                    for (DeliveryDetail line : delivery.getItems()) {
                        Map<String, Object> item = new ArrayMap<>();
                        item.put("ProductDMSID", line.getProductDMSID());
                        item.put("Quantity", line.getIntScanQuantity());
                        promoteData.add(item);
                    }
                    presenter.loadActivities(delivery.getSupplierDMSID(), promoteData);
                } else {
                    // With an incomplete scan, activities are skipped and the user may submit
                    // straight away with no activity data.
                    MessageTools.showConfirmDialog(this, "当前单据未扫码完成，无法参与活动，且可能提交失败，是否直接提交？", (dialog, which) -> complete(null));
                }
                break;
        }
    }

    @Override
    public void onComplete(boolean isSuccess) {
        if (isSuccess) {
            showMsg("确认成功！");
            finish();
        }
    }

    /**
     * The map needs the saved state at creation, so locationView must already be bound when this
     * runs; the camera then starts at zoom level 15.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        locationView.setUpMap(bundle);
        locationView.getMap().moveCamera(CameraUpdateFactory.zoomTo(15f));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        curDeliveryID = "";
        if (locationView != null) {
            locationView.onDestroy();
        }
    }

    /**
     * Besides pausing the map, location updates are stopped, so location keeps its last value
     * until updates resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (locationView != null) {
            locationView.onPause();
            locationView.deactivate();
        }
    }

    /**
     * The delivery parameter shadows the field, so only the labels and the list take the reloaded
     * data while the field keeps its own object.
     */
    @Override
    public void onReceiveDelivery(Delivery delivery) {
        tv_DepartTime.setText(DateUtils.format(delivery.getDepartTime(), DateUtils.DEFAULT_FORMAT));
        tv_State.setText(delivery.getStateName());
        // The button bar is hidden for type 9, type 11, or type 2 when the state is 3; for example
        // type 4 with state 3 still shows it.
        if ((type != 2 || delivery.getState() != 3)
                && type != 9 && type != 11) {
            findViewById(R.id.ll_Button).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_Button).setVisibility(View.GONE);
        }
        adapter.setList(delivery.getItems());
    }

    /**
     * Rejects a null or blank ID and leaves curDeliveryID unchanged.
     */
    @Override
    public void onReceiveDeliveryID(String data) {
        if (data == null || data.trim().equals("")) {
            showError("订单获取失败！请重试");
            return;
        }

        curDeliveryID = data;
        Bundle bundle = getIntent().getExtras();
        // Types 2 and 4 scan in, 5 returns and 3 and 7 scan out; any other type adds no Action and
        // keeps whatever the extras already held.
        switch (type) {
            case 2:
            case 4:
                bundle.putString("Action", "in");
                break;
            case 5:
                bundle.putString("Action", "back");
                break;
            case 3:
            case 7:
                bundle.putString("Action", "out");
                break;
        }
        // The received ID is written into the shared Delivery before it is passed on, so later
        // cancel, back-out and complete calls use it too.
        delivery.setID(data);
        bundle.putSerializable("Delivery", delivery);
        openActivity(ScanDeliveryCodesActivity.class, bundle);
    }

    /**
     * Coming back from the scan screen reloads the sheet, so the scanned quantities shown are
     * refreshed through onReceiveDelivery.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.loadDelivery(delivery.getID());
    }

    /**
     * The map view gets the activity's resume, pause, save and destroy calls forwarded, as the map
     * widget needs them to manage its state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (locationView != null) {
            locationView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (locationView != null) {
            locationView.onSaveInstanceState(outState);
        }
    }

    /**
     * The parameter type shadows the field type, so the switch tests the result code and not the
     * delivery type.
     */
    @Override
    public void onSuccess(int type, Object data) {
        switch (type) {
            case 1055://活动查询结果
                // The data for this code is the activity list requested by loadActivities in
                // onClick; an empty or null list goes straight to a plain submit confirmation.
                final List<ActivityInfo> dataSource = (List<ActivityInfo>) data;
                //判断是否有活动，如果没有活动则直接进入提交操作
                if (dataSource == null || dataSource.size() == 0) {
                    MessageTools.showConfirmDialog(this, "确认提交", (dialog, which) -> complete(null));
                    return;
                }
                //打开活动参与界面
                MessageTools.showChoiceDialog(this, "是否参加活动", "参加活动", "直接提交",
                        (dialog, which) -> {
                            // The dialog hands back the activities the user picked, and those are
                            // turned into the promote data for complete.
                            new ActivityProDialog(DeliveryActivity.this, dataSource, list -> {
                                List<ArrayMap<String, Object>> promoteData = new ArrayList<>();
                                // For each picked activity, every buy product is paired with every
                                // gift whose count is above zero; for example 2 products and 3
                                // gifts, 2 of them counted, give 4 link entries.
                                for (ActivityInfo activity : list) {
                                    for (ActivityInfo.BuyProductList product : activity.getBuyProductList()) {
                                        for (ActivityInfo.GetGiftList gift : activity.getGetGiftList()) {
                                            //gift为购买赠送活动赠品
                                            if (gift.getCount() > 0) {
                                                ArrayMap item = new ArrayMap<String, Object>();
                                                item.put("productId", product.getProductDMSID());
                                                item.put("ActivityId", String.valueOf(activity.getID()));//对应活动的ID
                                                item.put("PromoteId", gift.getGiftDMSID());
                                                promoteData.add(item);
                                            }
                                        }
                                    }
                                    // Then each counted gift is added once more with its quantity,
                                    // so that same example ends with 6 entries; gifts with a count
                                    // of zero or less are left out of both passes.
                                    for (ActivityInfo.GetGiftList gift : activity.getGetGiftList()) {
                                        if (gift.getCount() > 0) {
                                            ArrayMap item = new ArrayMap<String, Object>();
                                            item.put("PromoteId", gift.getGiftDMSID());
                                            item.put("Quantity", gift.getCount());
                                            promoteData.add(item);
                                        }
                                    }
                                }
                                complete(promoteData);
                            });
                        },
                        (dialog, which) -> complete(null));
                break;
        }
    }

    /**
     * Fills the header from the intent's Delivery, showing its insert time where onReceiveDelivery
     * later shows the depart time.
     */
    @Override
    protected void setViews() {
        ((TextView) getView(R.id.txtTitle)).setText("订单详情");
        findViewById(R.id.navBack).setOnClickListener(this);
        this.findViewById(R.id.bt_Complete).setOnClickListener(this);
        this.findViewById(R.id.bt_Cancel).setOnClickListener(this);
        bt_Scan.setOnClickListener(this);

        tv_SheetCode.setText(delivery.getSheetCode());
        tv_Supplier.setText(delivery.getSupplierName());
        tv_Client.setText(delivery.getClientName());
        tv_DepartTime.setText(DateUtils.format(delivery.getInsertTime(), DateUtils.DEFAULT_FORMAT));
        tv_State.setText(delivery.getStateName());
        if ((type != 2 || delivery.getState() != 3)
                && type != 9 && type != 11) {
            findViewById(R.id.ll_Button).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_Button).setVisibility(View.GONE);
        }

        // The adapter starts from the intent's items; onReceiveDelivery later swaps in the
        // reloaded list.
        adapter = new CommonAdapter<DeliveryDetail>(this, R.layout.activity_checkinventory_detail_item, delivery.getItems()) {
            @Override
            protected void convert(ListViewHolder holder, DeliveryDetail detail, int position) {
                holder.setText(R.id.tv_ProductName, detail.getProductName());
                holder.setText(R.id.tv_DeliveryQuantity, detail.getDeliveryQuantity());
                holder.setText(R.id.tv_SigninQuantity, detail.getSignInQuantity());
                holder.setText(R.id.tv_ReturnQuantity, detail.getReturnQuantity());
                holder.setText(R.id.tv_ScanQuantity, detail.getScanQuantity());
                // Rows turn red only when Classify is "IN" and the scanned quantity text equals
                // the delivery quantity text, and are black otherwise. The comparison is between
                // the strings the getters return.
                if (!TextUtils.isEmpty(Classify) && Classify.equals("IN") && detail.getScanQuantity().equals(detail.getDeliveryQuantity())) {
                    holder.setTextColor(R.id.tv_ProductName, Color.RED);
                    holder.setTextColor(R.id.tv_DeliveryQuantity, Color.RED);
                    holder.setTextColor(R.id.tv_SigninQuantity, Color.RED);
                    holder.setTextColor(R.id.tv_ReturnQuantity, Color.RED);
                    holder.setTextColor(R.id.tv_ScanQuantity, Color.RED);
                } else {
                    holder.setTextColor(R.id.tv_ProductName, Color.BLACK);
                    holder.setTextColor(R.id.tv_DeliveryQuantity, Color.BLACK);
                    holder.setTextColor(R.id.tv_SigninQuantity, Color.BLACK);
                    holder.setTextColor(R.id.tv_ReturnQuantity, Color.BLACK);
                    holder.setTextColor(R.id.tv_ScanQuantity, Color.BLACK);
                }
            }
        };
        mclv_deliverydetail.setAdapter(adapter);

        // Each fix replaces location, and the address label is updated only when the fix has a
        // non-empty address, so the last address stays on screen otherwise.
        locationView.setOnLocationChangedListener(new Converter<Void, AMapLocation>() {
            @Override
            public Void convert(AMapLocation data) {
                location = data;
                if (!TextUtils.isEmpty(location.getAddress())) {
                    tv_addr.setText("位置：" + location.getAddress());
                }
                return null;
            }
        });
    }

    /**
     * Once a delivery ID has been received in this visit, a new scan press goes straight on with
     * it instead of creating another delivery.
     */
    @Override
    public void showWareHouseChoose(ArrayList<WareHouse> data) {

        if (!TextUtils.isEmpty(curDeliveryID)) {
            onReceiveDeliveryID(curDeliveryID);
            return;
        }

        // Choosing a warehouse asks for confirmation, and only then creates the sign-in delivery
        // with that warehouse's DMSID.
        new DropDownDialog<WareHouse>(this, "请选择收货仓库", "Name", data, new DropDownDialog.ItemSelectedListener<WareHouse>() {
            @Override
            public void onItemSelected(int selectedIndex, final WareHouse item) {
                MessageTools.showConfirmDialog(DeliveryActivity.this, "确认收货仓库为'" + item.getName() + "'?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.createSignInDelivery(delivery, item.getDMSID());
                    }
                });
            }
        }).show();
    }

    /**
     * A negative code shows the warning text in an edit dialog whose confirm submits; any other
     * code submits at once, both without activity data.
     */
    @Override
    public void showWarningInfo(int errorCode, String errorText) {
        if (errorCode < 0) {
            new EditTextDialog(this, errorText, () -> {
                complete(null);
            }).show();
        } else {
            complete(null);
        }
    }

    /**
     * The data argument is null when no activities were joined; coordinates fall back to 0, 0 when
     * no fix has arrived yet.
     */
    private void complete(List<ArrayMap<String, Object>> data) {
        if (location != null) {
            presenter.uploadComplete(delivery.getID(), location.getLatitude(),
                    location.getLongitude(), delivery.getClassify(), delivery.getSupplier(), data);
        } else {
            presenter.uploadComplete(delivery.getID(), 0, 0, delivery.getClassify(), delivery.getSupplier(), data);
        }
    }


    /**
     * 调用预提交方法
     */
    private void validateUploadComplete() {
        presenter.validateUpload(delivery.getID());
    }

    /**
     * The result comes back through onCancel.
     */
    private void cancel() {
        presenter.uploadCancel(delivery.getID());
    }
}
