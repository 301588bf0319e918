package com.telvolia.mcsappframework.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.telvolia.mcsappframework.adapter.slidelistview.SlideViewHolder.SlideLayout;

/**
 * ListView whose slide rows (built by slidelistview.SlideViewHolder) open by a swipe to the left,
 * showing their slide part. One row is open at a time; a touch on another row or on empty list
 * space only closes it. canPullDown/canPullUp tell a pull-to-refresh container when the list is
 * at its top or bottom.
 */
public class PullableSlideListView extends ListView {
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /** Slide row under the finger at ACTION_DOWN, or null. */
    private SlideLayout mTouchRow;
    /** Row showing its slide part, or null. */
    private SlideLayout mOpenRow;
    /**
     * Row offset at ACTION_DOWN. The drag moves from here, so an open row can be pushed back
     * closed.
     */
    private int mStartScrollX;
    /** The finger is moving a row sideways; the list itself gets no more of this gesture. */
    private boolean mSliding;
    /** The gesture closed the open row and is swallowed up to its end. */
    private boolean mClosing;

    public PullableSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movement within the touch slop counts as neither a row slide nor a list scroll.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                mClosing = false;
                mTouchRow = findSlideRow((int) mDownX, (int) mDownY);
                // A row the adapter closed for reuse, or one scrolled out of the list, no longer counts as open.
                if (mOpenRow != null && (mOpenRow.getScrollX() == 0 || mOpenRow.getParent() != this)) {
                    mOpenRow = null;
                }
                // A touch anywhere but the open row only closes it. The list never gets this
                // ACTION_DOWN, so no click or scroll starts.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.scrollTo(0, 0);
                    mOpenRow = null;
                    mClosing = true;
                    return true;
                }
                if (mTouchRow != null) {
                    mStartScrollX = mTouchRow.getScrollX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mClosing) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mSliding && mTouchRow != null) {
                    // Vertical wins a tie, so an exact diagonal drag scrolls the list.
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        // The list scrolls; no row slides in this gesture.
                        mTouchRow = null;
                    } else if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mSliding = true;
                        // The list and the row's children stop tracking this gesture (no click, no fling).
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mSliding) {
                    // A left drag raises scrollX, clamped to 0..slideWidth. For example, start 0,
                    // dx -300 and width 200 give 200.
                    int x = mStartScrollX - (int) dx;
                    mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.getSlideWidth())), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The swallowed gesture ends here, so the list never sees an UP without its DOWN.
                if (mClosing) {
                    mClosing = false;
                    return true;
                }
                if (mSliding) {
                    mSliding = false;
                    // Past half the slide width the row snaps open, otherwise closed.
                    int slideWidth = mTouchRow.getSlideWidth();
                    // With width 200, scrollX 101 snaps open and 100 snaps closed.
                    if (mTouchRow.getScrollX() > slideWidth / 2) {
                        mTouchRow.scrollTo(slideWidth, 0);
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.scrollTo(0, 0);
                        mOpenRow = null;
                    }
                    // Swallowed because the list already got ACTION_CANCEL for this gesture.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private SlideLayout findSlideRow(int x, int y) {
        int position = pointToPosition(x, y);
        // A touch on empty space below the rows finds no row.
        if (position == INVALID_POSITION) {
            return null;
        }
        // Child indexes count from the first visible row, not from adapter position 0.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SlideLayout ? (SlideLayout) child : null;
    }

    public boolean canPullDown() {
        // An empty list counts as being at both ends, so either pull is allowed.
        if (getCount() == 0) {
            return true;
        }
        // The first row must be fully shown. A row partly scrolled off has a negative top.
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
    }

    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() == getCount() - 1) {
            View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            // The last row must end within the list height. A missing child gives false.
            return last != null && last.getBottom() <= getMeasuredHeight();
        }
        return false;
    }
}
