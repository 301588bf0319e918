/*
 * Shows the inventory menu, whose two entries open the stock lookup screen and the stock check
 * screen; clicks on any other view fall through the switch with no action.
 */
package com.telvolia.yldmapp.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.ui.activity.CheckInventoryActivity;
import com.telvolia.yldmapp.ui.activity.GetInventoryActivity;
import com.telvolia.yldmapp.ui.common.BaseFragment;

public class InventoryFragment extends BaseFragment {

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_inventory;
    }

    @Override
    protected void setViews() {

        // Both entries share this fragment as their listener, and onClick tells them apart by view
        // id.
        getView(R.id.tv_Inventory).setOnClickListener(this);
        getView(R.id.tv_CheckInventory).setOnClickListener(this);
    }

    @Override
    protected void beforeSetViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_Inventory: {
                openActivity(GetInventoryActivity.class);
                break;
            }
            case R.id.tv_CheckInventory: {
                openActivity(CheckInventoryActivity.class);
                break;
            }
        }
    }
}
