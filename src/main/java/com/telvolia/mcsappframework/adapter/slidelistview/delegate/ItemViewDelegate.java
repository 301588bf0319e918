/*
 * Contract for one item kind in a slide list: its item and slide layouts, a per-item type test,
 * and the binding step.
 */
package com.telvolia.mcsappframework.adapter.slidelistview.delegate;

import com.telvolia.mcsappframework.adapter.slidelistview.SlideViewHolder;

public interface ItemViewDelegate<T>
{
    int getItemViewLayoutId();
    int getSlideLayoutId();
    boolean isForViewType(T item, int position);

    void convert(SlideViewHolder holder, T t, int position);

}
