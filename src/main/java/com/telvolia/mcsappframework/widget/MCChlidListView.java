package com.telvolia.mcsappframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside another list or a scroll view: it is as tall as all its rows, so it
 * shows every row and never scrolls itself.
 */
public class MCChlidListView extends ListView {

    public MCChlidListView(Context context) {
        super(context);
    }

    public MCChlidListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCChlidListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec, whose top bits hold the
        // mode. AT_MOST with this bound lets ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
