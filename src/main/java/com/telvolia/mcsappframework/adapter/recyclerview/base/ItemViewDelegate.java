/*
 * Describes one row type: its layout, which items it claims, and how it binds them.
 */
package com.telvolia.mcsappframework.adapter.recyclerview.base;

public interface ItemViewDelegate<T>
{

    public int getItemViewLayoutId();

    public boolean isForViewType(T item, int position);

    public void convert(ViewHolder holder, T t, int position);

}
