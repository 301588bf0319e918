/*
 * Shows scanned PutINCode entries in a swipeable list, numbered from 1, with a product code and a
 * result text. The delete button hands the entry to deleteListener before removing it from the
 * list and refreshing.
 */
package com.telvolia.yldmapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.telvolia.mcsappframework.adapter.slidelistview.CommonAdapter;
import com.telvolia.mcsappframework.adapter.slidelistview.SlideViewHolder;
import com.telvolia.mcsappframework.utils.Converter;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.model.entity.PutINCode;

import java.util.List;

public class PutInCodeAdapter extends CommonAdapter<PutINCode> {
    private List<PutINCode> datas;
    private Converter<Void, PutINCode> deleteListener;

    public PutInCodeAdapter(Context context, int layoutResId, int slideLayoutId, List<PutINCode> data, Converter<Void, PutINCode> deleteListener) {
        super(context, layoutResId, slideLayoutId, data);
        this.datas = data;
        this.deleteListener = deleteListener;
    }

    @Override
    protected void convert(final SlideViewHolder viewHolder, PutINCode item, int position) {
        // Sortid is rewritten on every bind, so after a delete and refresh the numbers close up;
        // position 0 shows 1.
        item.Sortid = position + 1;
        viewHolder.setTextColor(R.id.tv_result, Color.BLACK);
        viewHolder.setText(R.id.tv_sortid, item.Sortid + "");
        viewHolder.setText(R.id.tv_code, item.ProductCode);
        // A ConvertFactor of 0 shows "箱码", 1 shows "1", and any other value, such as 6, shows "1 *
        // 6".
        switch (item.ConvertFactor) {
            case 0:
                viewHolder.setText(R.id.tv_result, "箱码");
                break;
            case 1:
                viewHolder.setText(R.id.tv_result, "1");
                break;
            default:
                viewHolder.setText(R.id.tv_result, "1 * " + item.ConvertFactor);
        }

        // A non-blank ProductName replaces the text chosen by the switch.
        if (item.ProductName != null && item.ProductName.trim().length() > 0)
            viewHolder.setText(R.id.tv_result, item.ProductName);
        viewHolder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check skips a position the list no longer holds. deleteListener sees
                // the entry while it is still in the list, and the list refreshes either way.
                if (datas != null && datas.size() > position) {
                    deleteListener.convert(datas.get(position));
                    datas.remove(position);
                }
                PutInCodeAdapter.this.notifyDataSetChanged();
            }
        });
    }


}
