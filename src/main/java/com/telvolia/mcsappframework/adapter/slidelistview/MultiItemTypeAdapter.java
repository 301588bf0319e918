/*
 * Adapts a list to a ListView whose rows each hold a content layout and a slide layout. The row
 * kind of each item comes from an ItemViewDelegateManager, which also gives both layout ids and
 * does the binding. getView gets a SlideViewHolder for those layouts, either new or recycled,
 * hands it to the manager to bind, and returns its row.
 */
package com.telvolia.mcsappframework.adapter.slidelistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvolia.mcsappframework.adapter.slidelistview.delegate.ItemViewDelegate;
import com.telvolia.mcsappframework.adapter.slidelistview.delegate.ItemViewDelegateManager;

import java.util.List;

/**
 * BaseAdapter for slide rows; each row kind is an ItemViewDelegate giving its content and slide layouts.
 */
public class MultiItemTypeAdapter<T> extends BaseAdapter
{
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Private, so delegates can only be registered through addItemViewDelegate.
     */
    private ItemViewDelegateManager<T> mItemViewDelegateManager;

    public MultiItemTypeAdapter(Context context, List<T> datas)
    {
        mContext = context;
        // The caller's list is kept by reference, so changes to it show after
        // notifyDataSetChanged.
        mDatas = datas;
        mItemViewDelegateManager = new ItemViewDelegateManager<T>();
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate)
    {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    /**
     * ListView keeps one recycle pool per type and reads this count when the adapter is set, so
     * every delegate must be added before setAdapter.
     */
    @Override
    public int getViewTypeCount()
    {
        return mItemViewDelegateManager.getItemViewCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The type is used to pick a recycled row, so a convertView passed to getView was built
        // with the same two layouts.
        return mItemViewDelegateManager.getItemViewTypePosition(mDatas.get(position), position);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        T item = mDatas.get(position);
        // getItemViewLayoutId gives the delegate's content layout, getSlideLayoutId its slide layout.
        int layoutId = mItemViewDelegateManager.getItemViewLayoutId(item, position);
        int slideLayoutId = mItemViewDelegateManager.getSlideLayoutId(item, position);
        // A recycled row is reused as it is, and its tag gives back the existing holder.
        SlideViewHolder viewHolder = SlideViewHolder.get(mContext, convertView, parent, layoutId, slideLayoutId, position);
        mItemViewDelegateManager.convert(viewHolder, item, position);
        return viewHolder.getConvertView();
    }
}
