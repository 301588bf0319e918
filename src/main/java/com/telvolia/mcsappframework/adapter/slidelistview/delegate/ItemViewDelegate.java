package com.telvolia.mcsappframework.adapter.slidelistview.delegate;

import com.telvolia.mcsappframework.adapter.slidelistview.ViewHolder2;

/**
 * Chooses and fills the row layout for items of one kind in a list with several row kinds.
 */
public interface ItemViewDelegate<T>
{
    int getItemViewLayoutId();
    int getItemLayoutIndex();
    boolean isForViewType(T item, int position);

    void convert(ViewHolder2 holder, T t, int position);

}
