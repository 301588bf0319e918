/*
 * Renders each Delivery as a row with a labeled sheet code and date, the supplier and client
 * names, and an inner MCChlidListView that lists that delivery's items through
 * DeliveryDetailAdapter.
 */
package com.telvolia.yldmapp.adapter;

import android.content.Context;

import com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder;
import com.telvolia.mcsappframework.utils.DateUtils;
import com.telvolia.mcsappframework.widget.MCChlidListView;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.model.entity.Delivery;

import java.util.List;

public class DeliveryAdapter extends CommonAdapter<Delivery> {


    public DeliveryAdapter(Context context, int layoutResId, List<Delivery> data) {
        super(context, layoutResId, data);
    }


    @Override
    protected void convert(ListViewHolder viewHolder, Delivery item, int position) {
        viewHolder.setText(R.id.tv_SheetCode, "单号:" + item.getSheetCode());
        viewHolder.setText(R.id.tv_Date, "日期:" + item.getInsertTime(DateUtils.DEFAULT_FORMAT));
        viewHolder.setText(R.id.tv_SupplierName, item.getSupplierName());
        viewHolder.setText(R.id.tv_ClientName, item.getClientName());
        MCChlidListView mclv_deliverydetail = viewHolder.getView(R.id.mclv_deliverydetail);
        // A fresh DeliveryDetailAdapter is set on every bind, so a reused row shows the current
        // delivery's items and not a previous one's; its context comes from the row view.
        mclv_deliverydetail.setAdapter(new DeliveryDetailAdapter(viewHolder.getConvertView().getContext(), R.layout.activity_deliverylist_detail_item, item.getItems()));
    }
}
