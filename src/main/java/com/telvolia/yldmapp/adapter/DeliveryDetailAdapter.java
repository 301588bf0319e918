/*
 * Renders one delivery item: its product name and four quantities, each shown after a short label.
 */
package com.telvolia.yldmapp.adapter;

import android.content.Context;

import com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.model.entity.DeliveryDetail;

import java.util.List;

public class DeliveryDetailAdapter extends CommonAdapter<DeliveryDetail> {


    public DeliveryDetailAdapter(Context context, int layoutResId, List<DeliveryDetail> data) {
        super(context, layoutResId, data);
    }


    @Override
    protected void convert(ListViewHolder viewHolder, DeliveryDetail item, int position) {
        viewHolder.setText(R.id.tv_ProductName, "品名:" + item.getProductName());
        // An empty quantity string leaves the field blank instead of showing the label alone: ""
        // gives "", while "5" gives "发货:5". The same rule holds for the three lines below.
        viewHolder.setText(R.id.tv_DeliveryQuantity, item.getDeliveryQuantity().equals("") ? "" : ("发货:" + item.getDeliveryQuantity()));
        viewHolder.setText(R.id.tv_SigninQuantity, item.getSignInQuantity().equals("") ? "" : ("签收:" + item.getSignInQuantity()));
        viewHolder.setText(R.id.tv_ReturnQuantity, item.getReturnQuantity().equals("") ? "" : ("退回:" + item.getReturnQuantity()));
        viewHolder.setText(R.id.tv_ScanQuantity, item.getScanQuantity().equals("") ? "" : ("已扫:" + item.getScanQuantity()));
    }
}
