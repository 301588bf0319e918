package com.telvolia.mcsappframework.adapter.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder for a slide row: the content layout and, off-screen to its right, the slide layout, side
 * by side in a SlideLayout. View lookups search the whole row, so ids in either part are found.
 */
public class SlideViewHolder extends com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder
{
    public SlideViewHolder(Context context, View itemView)
    {
        super(context, itemView);
    }

    public static SlideViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int slideLayoutId, int position)
    {
        if (convertView == null)
        {
            // Content is added first and the slide part second. SlideLayout relies on that order
            // as child 0 and child 1.
            SlideLayout row = new SlideLayout(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            row.addView(inflater.inflate(layoutId, row, false));
            row.addView(inflater.inflate(slideLayoutId, row, false));
            return new SlideViewHolder(context, row);
        }
        // A reused row may still show its slide part; it starts closed for its new item.
        convertView.scrollTo(0, 0);
        return (SlideViewHolder) convertView.getTag();
    }

    /**
     * Horizontal row container: child 0 (content) fills the row's width, child 1 (slide part)
     * lies just beyond the right edge and is revealed by scrolling the row to the left.
     */
    public static class SlideLayout extends ViewGroup
    {
        public SlideLayout(Context context)
        {
            super(context);
            // Focusable children (buttons) would otherwise keep the ListView from reporting row clicks.
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }

        /**
         * How far the row scrolls to show its slide part in full.
         */
        public int getSlideWidth()
        {
            // Valid only after layout. Before the first layout pass it is 0.
            return getChildAt(1).getWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // The row takes the spec's width as its own, so it needs a bounded width from the
            // list.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            View content = getChildAt(0);
            View slide = getChildAt(1);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            // The slide part keeps its own layout width with no upper bound, and is forced to the
            // content's height.
            slide.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, slide.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Only the content sets the row's size. The slide part lies outside those bounds.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b)
        {
            int width = r - l;
            int height = b - t;
            getChildAt(0).layout(0, 0, width, height);
            View slide = getChildAt(1);
            // For example, with a 1080-wide row and a 240-wide slide part, the part spans 1080 to
            // 1320, and scrollTo(240, 0) shows it in full.
            slide.layout(width, 0, width + slide.getMeasuredWidth(), height);
        }
    }
}
