package com.telvolia.mcsappframework.adapter.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Single-layout BaseAdapter: rows come from layoutId, binding is left to the subclass.
 */
public abstract class CommonAdapter<T> extends BaseAdapter
{
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    /**
     * datas must be non-null and modifiable. getCount reads it directly, and setList clears and
     * refills it in place.
     */
    public CommonAdapter(Context context, int layoutId, List<T> datas)
    {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public T getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids do not follow items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListViewHolder viewHolder = ListViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * Copies datas into the adapter's own list (the list given to the constructor), so callers
     * holding that list see the new contents, then refreshes the rows.
     */
    public void setList(List<T> datas)
    {
        // If the adapter's own list is passed back, clearing it first would empty the source
        // before addAll, so it is only refreshed. A null argument empties the list.
        if (datas != mDatas)
        {
            mDatas.clear();
            if (datas != null)
            {
                mDatas.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    protected abstract void convert(ListViewHolder viewHolder, T item, int position);
}
