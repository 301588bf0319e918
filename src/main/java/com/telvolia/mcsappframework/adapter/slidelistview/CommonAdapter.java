/*
 * Turns the slide-row MultiItemTypeAdapter into a single-kind adapter. The constructor registers
 * one delegate that takes every item, reports layoutResId as the content layout and slideLayoutId
 * as the slide part, and passes binding on to the subclass's convert.
 */
package com.telvolia.mcsappframework.adapter.slidelistview;

import android.content.Context;

import com.telvolia.mcsappframework.adapter.slidelistview.delegate.ItemViewDelegate;

import java.util.List;

/**
 * Single-kind slide-row adapter: one delegate for every item, binding left to the subclass.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T>
{
    public CommonAdapter(Context context, final int layoutResId, final int slideLayoutId, List<T> data)
    {
        // super must run first so the delegate manager exists before addItemViewDelegate uses it.
        super(context, data);

        addItemViewDelegate(new ItemViewDelegate<T>()
        {
            @Override
            public int getItemViewLayoutId()
            {
                return layoutResId;
            }

            @Override
            public int getSlideLayoutId()
            {
                return slideLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position)
            {
                return true;
            }

            @Override
            public void convert(SlideViewHolder holder, T t, int position)
            {
                // The qualified call reaches the adapter's abstract convert; a plain convert here
                // would call the anonymous class's own method and recurse without end.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(SlideViewHolder viewHolder, T item, int position);
}
