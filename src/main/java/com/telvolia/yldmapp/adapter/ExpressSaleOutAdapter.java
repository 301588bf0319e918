/*
 * Shows scanned Product entries in a swipeable list, each with its quantity, barcode and full
 * name, plus a delete button that removes that row.
 */
package com.telvolia.yldmapp.adapter;

import android.content.Context;
import android.view.View;

import com.telvolia.mcsappframework.adapter.slidelistview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.slidelistview.SlideViewHolder;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.model.entity.Product;

import java.util.List;

public class ExpressSaleOutAdapter extends CommonAdapter<Product> {
    /**
     * The list reference given to the constructor, kept so the delete button can remove from it.
     */
    private List<Product> datas;

    public ExpressSaleOutAdapter(Context context, int layoutResId, int slideLayoutId, List<Product> data) {
        super(context, layoutResId, slideLayoutId, data);
        datas = data;
    }

    @Override
    protected void convert(SlideViewHolder viewHolder, Product item, final int position) {
        viewHolder.setText(R.id.tv_sortid, item.Quantity + "");
        viewHolder.setText(R.id.tv_code, item.getBarCode());
        viewHolder.setText(R.id.tv_result, item.getFullName());
        viewHolder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the index captured at bind time; notifyDataSetChanged then rebinds
                // the rows, so each handler gets its new position.
                datas.remove(position);
                ExpressSaleOutAdapter.this.notifyDataSetChanged();
            }
        });
    }


}
