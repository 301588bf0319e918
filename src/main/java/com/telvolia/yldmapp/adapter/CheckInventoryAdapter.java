/*
 * Fills each row of a list with one CheckInventory's sheet code, warehouse name and insert time,
 * with the time formatted using DateUtils.DEFAULT_FORMAT.
 */
package com.telvolia.yldmapp.adapter;

import android.content.Context;

import com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder;
import com.telvolia.mcsappframework.utils.DateUtils;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.model.entity.CheckInventory;

import java.util.List;

public class CheckInventoryAdapter extends CommonAdapter<CheckInventory> {


    public CheckInventoryAdapter(Context context, int layoutResId, List<CheckInventory> data) {
        super(context, layoutResId, data);
    }


    /**
     * The three view ids are looked up in the row, so each must exist in the layout given as
     * layoutResId.
     */
    @Override
    protected void convert(ListViewHolder viewHolder, CheckInventory item, int position) {
        viewHolder.setText(R.id.tv_ID, item.getSheetCode());
        viewHolder.setText(R.id.tv_WareHouse, item.getWareHouseName());
        viewHolder.setText(R.id.tv_InsertTime, DateUtils.format(item.getInsertTime(), DateUtils.DEFAULT_FORMAT));

    }
}
