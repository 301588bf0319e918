/*
 * Wraps one RecyclerView item view and keeps the child views found in it by id, so
 * onBindViewHolder does not search the tree again. createViewHolder inflates the layout for
 * MultiItemTypeAdapter, and the setters fetch a child through getView, change it and return the
 * holder so calls chain.
 */
package com.telvolia.mcsappframework.adapter.recyclerview.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * RecyclerView holder caching the views looked up by id in its item view.
 */
public class ViewHolder extends RecyclerView.ViewHolder
{
    private SparseArray<View> mViews;
    private View mConvertView;
    private Context mContext;

    public ViewHolder(Context context, View itemView)
    {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<View>();
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId)
    {
        // attachToRoot is false because RecyclerView adds the item view itself; parent only
        // supplies the layout parameters.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    public <T extends View> T getView(int viewId)
    {
        // Only a non-null cache hit skips findViewById, so an id absent from the layout is
        // searched for again on every call.
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text)
    {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * Takes a color resource id, not a color value; it is turned into a color through the holder's
     * Context.
     */
    public ViewHolder setTextColorRes(int viewId, int textColorRes)
    {
        TextView view = getView(viewId);
        view.setTextColor(mContext.getResources().getColor(textColorRes));
        return this;
    }
}
