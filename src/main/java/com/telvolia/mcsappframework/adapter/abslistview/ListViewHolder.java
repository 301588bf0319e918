/*
 * Holds one AbsListView row and the child views already found in it, so a recycled row is bound
 * again without repeated findViewById searches. An adapter's getView calls get, which either
 * inflates a fresh row (whose constructor stores the new holder as the row's tag) or reads that
 * tag back from a recycled row. The setters then fetch a child through the cache, change it and
 * return the same holder, so calls can be chained.
 */
package com.telvolia.mcsappframework.adapter.abslistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Row holder for AbsListView adapters: kept as the row's tag and caching the views looked up by id.
 */
public class ListViewHolder
{
    /**
     * Maps view id to the child view found under mConvertView; it is filled lazily by getView and
     * lives as long as the row.
     */
    private SparseArray<View> mViews;
    protected View mConvertView;
    protected Context mContext;

    public ListViewHolder(Context context, View itemView)
    {
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<View>();
        // get depends on this tag to find the holder of a recycled row, and SlideViewHolder casts
        // the same tag back to its own type.
        mConvertView.setTag(this);
    }

    /**
     * Inflates a new row when convertView is null, otherwise returns the holder kept as its tag.
     */
    public static ListViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position)
    {
        // A null convertView means the list has no row to recycle, so a new row and holder are
        // made; otherwise no inflation happens.
        if (convertView == null)
        {
            // attachToRoot is false because the AbsListView adds the returned row itself; parent
            // only supplies the layout parameters.
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new ListViewHolder(context, itemView);
        }
        return (ListViewHolder) convertView.getTag();
    }

    public <T extends View> T getView(int viewId)
    {
        // A null entry means the id was never looked up, or the lookup found nothing; in both
        // cases findViewById runs again.
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public View getConvertView()
    {
        return mConvertView;
    }

    public ListViewHolder setText(int viewId, String text)
    {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ListViewHolder setTextColor(int viewId, int textColor)
    {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ListViewHolder setVisible(int viewId, boolean visible)
    {
        View view = getView(viewId);
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the row.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ListViewHolder setOnClickListener(int viewId, View.OnClickListener listener)
    {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ListViewHolder setTag(int viewId, Object tag)
    {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public ListViewHolder setImageUrl(int viewId, String url, DisplayImageOptions options)
    {
        ImageView view = getView(viewId);
        // Relies on the shared ImageLoader having been initialised, as BaseApplication.onCreate
        // does.
        ImageLoader.getInstance().displayImage(url, view, options);
        return this;
    }
}
