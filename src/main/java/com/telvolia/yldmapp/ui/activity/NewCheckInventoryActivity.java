/*
 * Reads the cached client with util.getObject("Client") and closes at once with a message if it
 * has no warehouses; otherwise the first warehouse is preselected. Tapping the warehouse field
 * opens a DropDownPopupWindow over the same list, and the selection callback updates both the
 * shown name and CurrentWareHouse. The start button hands the chosen warehouse's DMSID, CHECK_TYPE
 * and the trimmed remark to the presenter. The presenter answers through onNewCheckInventory with
 * the new check ID, which opens ScanCheckCodesActivity and closes this screen.
 */
package com.telvolia.yldmapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.mcsappframework.dialog.DropDownPopupWindow;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.NewCheckInventoryView;
import com.telvolia.yldmapp.model.entity.CheckInventory;
import com.telvolia.yldmapp.model.entity.ClientInfo;
import com.telvolia.yldmapp.model.entity.WareHouse;
import com.telvolia.yldmapp.presenter.NewCheckInventoryPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;

/**
 * Creates a stock check for one warehouse of the cached client (1037), then goes straight to
 * scanning it.
 */
public class NewCheckInventoryActivity extends BaseActivity implements NewCheckInventoryView {

    /**
     * Check type sent with 1037; the screen offers no choice of type.
     */
    private static final int CHECK_TYPE = 0;

    private ClientInfo clientInfo;
    private ArrayList<WareHouse> wareHouses;
    private TextView tv_WareHouse;
    private EditText et_Remark;
    private NewCheckInventoryPresenter presenter;
    /**
     * Holds the DMSID of the chosen warehouse, not its name; it stays "" only on the early-exit
     * path where no warehouse exists.
     */
    private String CurrentWareHouse = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_newcheckinventory;
    }

    @Override
    protected void findViews() {
        tv_WareHouse = getView(R.id.tv_WareHouse);
        et_Remark = getView(R.id.et_Remark);
    }

    @Override
    protected void beforeSetViews() {
        clientInfo = (ClientInfo) util.getObject("Client");
        // A null client, a null list and an empty list all end the screen, so wareHouses.get(0)
        // below always has an entry to read.
        if (clientInfo == null || clientInfo.getWareHouses() == null || clientInfo.getWareHouses().size() == 0) {
            showMsg("没有关联仓库");
            finish();
            // Returning here leaves presenter and wareHouses unset, since the screen is already
            // finishing.
            return;
        }
        presenter = new NewCheckInventoryPresenter(this);
        wareHouses = clientInfo.getWareHouses();
        // Defaults to the first warehouse; its DMSID is what is sent.
        CurrentWareHouse = wareHouses.get(0).getDMSID();
        tv_WareHouse.setText(wareHouses.get(0).getName());
    }

    @Override
    protected void setViews() {
        ((TextView) findViewById(R.id.txtTitle)).setText("新建盘点");
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.bt_Start).setOnClickListener(this);
        tv_WareHouse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_WareHouse:
                // The popup lists the same wareHouses objects, and the callback sets the label and
                // the DMSID together so they cannot drift apart.
                DropDownPopupWindow<WareHouse> dropDownPopupWindow = new DropDownPopupWindow<WareHouse>(this, "Name", wareHouses, new DropDownPopupWindow.OnItemSelectedListener<WareHouse>() {
                    @Override
                    public void onItemSelected(int position, WareHouse item) {
                        tv_WareHouse.setText(item.getName());
                        CurrentWareHouse = item.getDMSID();
                    }
                });
                dropDownPopupWindow.showAsDropDown(v);
                break;
            case R.id.bt_Start:
                // The remark is trimmed, so a blank field is sent as an empty string.
                presenter.newCheckInventory(CurrentWareHouse, CHECK_TYPE, et_Remark.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onNewCheckInventory(String checkId) {
        // The new check has no lines yet, so only its ID is known; scanning it is not limited.
        CheckInventory checkInventory = new CheckInventory();
        checkInventory.setID(checkId);
        Bundle bundle = new Bundle();
        // The scanner receives the check, the action "check" and the client's DMSID, not the
        // warehouse's, under these keys.
        bundle.putSerializable("CheckInventory", checkInventory);
        bundle.putString("Action", "check");
        bundle.putString("DMSID", clientInfo.getDMSID());
        openActivityAndClose(ScanCheckCodesActivity.class, bundle);
    }
}
