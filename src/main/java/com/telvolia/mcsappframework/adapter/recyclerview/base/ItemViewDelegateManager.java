/*
 * Registers row kinds for a RecyclerView adapter and answers the adapter's three questions: which
 * view type an item has, which layout a type inflates, and which delegate binds a row. Types are
 * the SparseArray keys, handed out from the current count, so the first delegate gets 0 and the
 * next 1. getItemViewType searches from the newest delegate, convert from the oldest.
 */
package com.telvolia.mcsappframework.adapter.recyclerview.base;

import android.util.SparseArray;

/**
 * Keeps the row kinds of a MultiItemTypeAdapter; view types are the keys 0, 1, 2… in add order.
 */
public class ItemViewDelegateManager<T>
{
    /**
     * Key is the view type, value the delegate; entries are only ever added, so the keys stay 0 to
     * size minus 1.
     */
    SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<ItemViewDelegate<T>>();

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate)
    {
        // The key is the count before the add, so a null delegate is skipped without using up a
        // key; adding A, null, then B gives A the key 0 and B the key 1.
        int viewType = delegates.size();
        if (delegate != null)
        {
            delegates.put(viewType, delegate);
        }
        return this;
    }

    /**
     * Key of the last-added delegate that takes the item.
     */
    public int getItemViewType(T item, int position)
    {
        int delegatesCount = delegates.size();
        // Scanning from the highest key means that when two delegates take an item, the one added
        // later decides its type.
        for (int i = delegatesCount - 1; i >= 0; i--)
        {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position))
            {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public int getItemViewLayoutId(int viewType)
    {
        // An unknown viewType makes get return null, and the call then fails with
        // NullPointerException.
        return delegates.get(viewType).getItemViewLayoutId();
    }

    public void convert(ViewHolder holder, T item, int position)
    {
        int delegatesCount = delegates.size();
        // Scans from the lowest key and binds with the first delegate that takes the item; it
        // throws when none does.
        for (int i = 0; i < delegatesCount; i++)
        {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position))
            {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }
}
