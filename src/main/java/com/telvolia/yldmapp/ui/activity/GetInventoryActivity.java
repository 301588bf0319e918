/*
 * Shows stock for the warehouses linked to a client cached under "Client". The first warehouse is
 * preselected and loaded during setup, and tapping the warehouse label opens a drop-down for
 * picking another. Each load goes to the presenter by warehouse DMSID, and results arrive through
 * the InventoryView callback onReceiveInventory. That callback refills the one list the adapter
 * displays. A client with no warehouses gets a message and the activity closes.
 */
package com.telvolia.yldmapp.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder;
import com.telvolia.mcsappframework.dialog.DropDownPopupWindow;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.InventoryView;
import com.telvolia.yldmapp.model.entity.ClientInfo;
import com.telvolia.yldmapp.model.entity.Inventory;
import com.telvolia.yldmapp.model.entity.WareHouse;
import com.telvolia.yldmapp.presenter.InventoryPresenter;
import com.telvolia.yldmapp.ui.common.BaseActivity;

import java.util.ArrayList;

public class GetInventoryActivity extends BaseActivity implements InventoryView {

    private TextView tv_WareHouse;
    private ListView lv_inventory;
    private ArrayList<WareHouse> wareHouses;
    private InventoryPresenter presenter;
    private CommonAdapter<Inventory> adapter;
    /**
     * This is the adapter's backing list, so it is cleared and refilled in place rather than
     * replaced, which lets the adapter keep seeing the same instance.
     */
    private ArrayList<Inventory> inventories = new ArrayList<>();
    private ClientInfo clientInfo;

    @Override
    protected void beforeSetViews() {
        clientInfo = (ClientInfo) util.getObject("Client");
        // A null client, a null warehouse list or an empty one all end the activity here, before
        // the presenter and adapter are created.
        if (clientInfo == null || clientInfo.getWareHouses() == null || clientInfo.getWareHouses().size() == 0) {
            showMsg("没有关联仓库");
            finish();
            return;
        }
        presenter = new InventoryPresenter(this);
        wareHouses = clientInfo.getWareHouses();
        // Each row binds the product name, lot number and quantity of one Inventory item to the
        // item layout.
        adapter = new CommonAdapter<Inventory>(this, R.layout.activity_getinventory_item, inventories) {
            @Override
            protected void convert(ListViewHolder viewHolder, Inventory item, int position) {
                viewHolder.setText(R.id.tv_ProductName, item.getProductName());
                viewHolder.setText(R.id.tv_LotNumber, item.getLotNumber());
                viewHolder.setText(R.id.tv_Quantity, item.getQuantity());
            }
        };
        lv_inventory.setAdapter(adapter);

    }

    @Override
    protected void findViews() {
        tv_WareHouse = getView(R.id.tv_WareHouse);
        lv_inventory = getView(R.id.lv_inventory);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_WareHouse:
                DropDownPopupWindow<WareHouse> dropDownPopupWindow = new DropDownPopupWindow<>(this, "Name", wareHouses, new DropDownPopupWindow.OnItemSelectedListener<WareHouse>() {
                    @Override
                    public void onItemSelected(int position, WareHouse item) {
                        // Warehouses are matched by displayed name, so picking the one already
                        // shown sends no second load.
                        if (!tv_WareHouse.getText().toString().equals(item.getName())) {
                            tv_WareHouse.setText(item.getName());
                            presenter.loadInventory(item.getDMSID());
                        }
                    }
                });
                dropDownPopupWindow.showAsDropDown(view);
                break;
        }
    }

    @Override
    public void onReceiveInventory(ArrayList<Inventory> Data) {
        // The list is cleared first so a null or empty result leaves no rows from the previous
        // warehouse, and notifyDataSetChanged runs in both branches.
        inventories.clear();
        if (Data == null || Data.size() == 0) {
            showError("所选仓库没有库存！");
        } else {
            inventories.addAll(Data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setViews() {
        TextView tv = getView(R.id.txtTitle);
        tv.setText("库存查询");
        findViewById(R.id.navBack).setOnClickListener(this);
        tv_WareHouse.setOnClickListener(this);
        // Index 0 exists whenever beforeSetViews passed its non-empty check, so the first
        // warehouse is shown and its stock requested.
        tv_WareHouse.setText(wareHouses.get(0).getName());
        presenter.loadInventory(wareHouses.get(0).getDMSID());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_getinventory;
    }
}
