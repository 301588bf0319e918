/*
 * Feeds a list to a RecyclerView whose rows come in several kinds, passing every per-row decision
 * to one ItemViewDelegateManager. The view type of a position is the key of the delegate that
 * takes the item; onCreateViewHolder turns that key back into the delegate's layout, and
 * onBindViewHolder asks the manager to bind. Delegates must be added before the RecyclerView asks
 * for rows, since no match makes getItemViewType throw.
 */
package com.telvolia.mcsappframework.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telvolia.mcsappframework.adapter.recyclerview.base.ItemViewDelegate;
import com.telvolia.mcsappframework.adapter.recyclerview.base.ItemViewDelegateManager;
import com.telvolia.mcsappframework.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * RecyclerView adapter whose row kinds are ItemViewDelegates.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder>
{
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Made empty in the constructor; addItemViewDelegate is the only place it is filled.
     */
    protected ItemViewDelegateManager<T> mItemViewDelegateManager;

    public MultiItemTypeAdapter(Context context, List<T> datas)
    {
        mContext = context;
        // The caller's list is kept by reference, so changes to it appear after a notify call.
        mDatas = datas;
        mItemViewDelegateManager = new ItemViewDelegateManager<T>();
    }

    @Override
    public int getItemViewType(int position)
    {
        return mItemViewDelegateManager.getItemViewType(mDatas.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        int layoutId = mItemViewDelegateManager.getItemViewLayoutId(viewType);
        return ViewHolder.createViewHolder(mContext, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // The item is read by position, but the delegate receives the holder's adapter position,
        // which can differ while updates are pending.
        mItemViewDelegateManager.convert(holder, mDatas.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    /**
     * Returns this so several delegates can be added in one chained expression.
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate)
    {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }
}
