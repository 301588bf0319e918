/*
 * Runs a looping image carousel. A looping adapter first reports its number of distinct images
 * through setRealCount. setAdapter then builds one dot per image and parks the pager midway
 * through the repeated pages. Each page change maps its position modulo that count to a dot, and a
 * self-reposting task moves one page on every PLAY_DELAY ms. Play starts on attach, or on
 * setAdapter when already attached, and stops on detach and while a finger is down.
 */
package com.telvolia.mcsappframework.rollpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvolia.mcsappframework.ViewIds;
import com.telvolia.mcsappframework.utils.ScreenUtils;

/**
 * Auto-playing image carousel: an inner ViewPager with a row of dots at the bottom. While the view
 * is attached and not touched it moves to the next page every PLAY_DELAY ms.
 */
public class RollPagerView extends RelativeLayout {
    private static final int PLAY_DELAY = 3000;
    /**
     * Each dot is this many dp across, with half of it as a gap on each side and the full value as
     * padding around the dot row.
     */
    private static final int DOT_SIZE_DP = 8;

    private ViewPager mViewPager;
    private LinearLayout mDots;
    /** Number of distinct images; the adapter's page count is a multiple of it when looping. */
    private int mRealCount;
    private Handler mHandler = new Handler();
    private Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            int next = mViewPager.getCurrentItem() + 1;
            // Past the adapter's last page the pager wraps to page 0; with 3 images looped 1000
            // times there are 3000 pages, so page 2999 moves to 0.
            mViewPager.setCurrentItem(next < mViewPager.getAdapter().getCount() ? next : 0);
            // The task reposts itself, so play goes on until stopPlay removes it.
            mHandler.postDelayed(this, PLAY_DELAY);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(ViewIds.viewpager_inner);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        mDots.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dpToPx(context, DOT_SIZE_DP);
        mDots.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mDots, lp);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position modulo the real count picks the dot, so with 3 images page 1502
                // lights dot 2. mRealCount must be non-zero before any page is selected.
                selectDot(position % mRealCount);
            }
        });
    }

    /** Called by the looping adapter with the number of distinct images. */
    void setRealCount(int realCount) {
        // This must be set before setAdapter, which reads it to build the dots and pick the start
        // page.
        mRealCount = realCount;
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // Old dots are cleared, so a second setAdapter does not add to them.
        mDots.removeAllViews();
        int size = ScreenUtils.dpToPx(getContext(), DOT_SIZE_DP);
        for (int i = 0; i < mRealCount; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Each dot owns its own GradientDrawable, which selectDot recolours in place.
            dot.setBackground(shape);
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(size, size);
            dotLp.leftMargin = size / 2;
            dotLp.rightMargin = size / 2;
            mDots.addView(dot, dotLp);
        }
        if (mRealCount > 0) {
            // Start on the first image in the middle of the looped pages, so both directions can be swiped.
            int start = adapter.getCount() / 2;
            // The start is rounded down to a multiple of the real count so it shows image 0; for
            // 10 pages and 3 images, 5 becomes 3.
            start -= start % mRealCount;
            // With false, the pager jumps straight there without animating across the skipped
            // pages.
            mViewPager.setCurrentItem(start, false);
            selectDot(0);
        }
        // Play only starts when attached; otherwise onAttachedToWindow starts it.
        if (getWindowToken() != null) {
            startPlay();
        }
    }

    private void selectDot(int index) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) mDots.getChildAt(i).getBackground();
            // The current dot is white and the others are half-transparent grey.
            shape.setColor(i == index ? Color.WHITE : 0x80808080);
        }
    }

    private void startPlay() {
        // Removing any queued task first keeps at most one play task pending.
        mHandler.removeCallbacks(mPlayTask);
        // A single image gets no auto-play.
        if (mRealCount > 1) {
            mHandler.postDelayed(mPlayTask, PLAY_DELAY);
        }
    }

    private void stopPlay() {
        mHandler.removeCallbacks(mPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No page change under the finger; play resumes when it lifts.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopPlay();
                break;
            case MotionEvent.ACTION_UP:
            // A cancel counts as lifting, so play resumes even when a parent takes over the
            // gesture.
            case MotionEvent.ACTION_CANCEL:
                startPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here ends the reposting loop, which would otherwise keep running after the view
        // has left the window.
        stopPlay();
        super.onDetachedFromWindow();
    }
}
