/*
 * Holds item delegates keyed by the order they were added and sends layout lookups and binding to
 * a delegate whose isForViewType accepts the item. The three layout lookups scan from the newest
 * delegate back, while convert scans from the oldest forward. Each of them throws
 * IllegalArgumentException when no delegate matches.
 */
package com.telvolia.mcsappframework.adapter.slidelistview.delegate;

import android.support.v4.util.SparseArrayCompat;

import com.telvolia.mcsappframework.adapter.slidelistview.SlideViewHolder;

public class ItemViewDelegateManager<T>
{
    /**
     * Keys are dense from 0, so index i in the sparse array always holds key i.
     */
    SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat();

    public int getItemViewCount()
    {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate)
    {
        // The new key is the current count, so a null delegate is skipped without using up a key:
        // adding A, null, B gives A key 0 and B key 1.
        int viewType = delegates.size();
        if (delegate != null)
        {
            delegates.put(viewType, delegate);
        }
        return this;
    }



    public int getItemViewLayoutId(T item, int position)
    {
        int delegatesCount = delegates.size();
        // Walks from the highest key down, so when two delegates accept the item the one added
        // later supplies the layout.
        for (int i = delegatesCount - 1; i >= 0; i--)
        {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position))
            {
                return delegate.getItemViewLayoutId();
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegate added that matches position=" + position + " in data source");
    }
    /**
     * Same backward search as getItemViewLayoutId, but returns the delegate's key (0-based add order).
     */
    public int getItemViewTypePosition(T item, int position)
    {
        int delegatesCount = delegates.size();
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
    /**
     * Returns the matching delegate's getSlideLayoutId, again preferring the last-added match.
     */
    public int getSlideLayoutId(T item, int position)
    {
        int delegatesCount = delegates.size();
        for (int i = delegatesCount - 1; i >= 0; i--)
        {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position))
            {
                return delegate.getSlideLayoutId();
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public void convert(SlideViewHolder holder, T item, int position)
    {
        int delegatesCount = delegates.size();
        // Scans in add order, so when several delegates match, the earliest-added one binds the
        // holder.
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
