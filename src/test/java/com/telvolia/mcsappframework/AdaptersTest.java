/*
 * Robolectric tests of the framework's three CommonAdapter families, each run on a plain Activity
 * under LibTestApplication. The list adapter test checks binding through convert, that setList
 * keeps its own copy, and that a passed-in convertView is reused. The slide-list test checks that
 * each row holds its content plus a slide part placed off to the right, that a button in that part
 * fires its listener, and that a tap still reports an item click. The RecyclerView test checks
 * that rows are created, bound and rebound after notifyDataSetChanged. Each test supplies its own
 * convert and reuses app row layouts.
 */
package com.telvolia.mcsappframework;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvolia.mcsappframework.adapter.recyclerview.base.ViewHolder;
import com.telvolia.mcsappframework.adapter.slidelistview.SlideViewHolder.SlideLayout;
import com.telvolia.mcsappframework.pulltorefresh.view.PullableSlideListView;
import com.telvolia.yldmapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class AdaptersTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly set-up
     * Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void listAdapterBindsThroughConvertAndSetListCopies() {
        com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter<String> adapter =
                new com.telvolia.mcsappframework.adapter.abslistview.CommonAdapter<String>(activity,
                        R.layout.activity_uploadcodes_item, new ArrayList<>(Arrays.asList("A1"))) {
                    @Override
                    protected void convert(com.telvolia.mcsappframework.adapter.abslistview.ListViewHolder holder, String item, int position) {
                        // position + 1 shows a 1-based index: item "A1" at position 0 displays
                        // "1".
                        holder.setText(R.id.tv_sortid, String.valueOf(position + 1)).setText(R.id.tv_code, item);
                    }
                };
        // A null convertView forces inflation; the FrameLayout parent only supplies layout
        // parameters.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_sortid)).getText().toString());
        assertEquals("A1", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());

        List<String> given = new ArrayList<>(Arrays.asList("B1", "B2"));
        adapter.setList(given);
        // Adding to the caller's list after setList must not change the count, which stays 2, so
        // the adapter holds its own copy.
        given.add("B3");
        assertEquals(2, adapter.getCount());
        // Passing row back as convertView must return that same view, rebound for position 1, so
        // it now reads "B2".
        assertEquals(row, adapter.getView(1, row, null));
        assertEquals("B2", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
    }

    @Test
    public void slideRowsHoldContentAndSlidePartAndStillReportItemClicks() {
        final List<String> deleted = new ArrayList<>();
        final int[] clicked = {-1};
        PullableSlideListView list = new PullableSlideListView(activity, null);
        list.setAdapter(new com.telvolia.mcsappframework.adapter.slidelistview.CommonAdapter<String>(activity,
                R.layout.activity_uploadcodes_item, R.layout.slideview_delete, Arrays.asList("C1", "C2")) {
            @Override
            protected void convert(com.telvolia.mcsappframework.adapter.slidelistview.SlideViewHolder holder, final String item, int position) {
                holder.setText(R.id.tv_code, item).setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleted.add(item);
                    }
                });
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        activity.setContentView(list);
        // Runs the pending main-looper work so the list lays out its rows.
        ShadowLooper.idleMainLooper();

        // The list is not scrolled, so child 1 is the second item, "C2".
        SlideLayout row = (SlideLayout) list.getChildAt(1);
        assertEquals("C2", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
        TextView delete = (TextView) row.findViewById(R.id.tv_delete);
        assertTrue(row.getWidth() > 0);
        // The slide part's container starts at the row's right edge, so it sits just out of view
        // until the row is slid.
        assertEquals(row.getWidth(), ((View) delete.getParent()).getLeft());
        // performClick calls the listener directly, without any sliding, and records "C2".
        delete.performClick();
        assertEquals(Arrays.asList("C2"), deleted);

        // Down and up at the same point in the row's centre, 50 ms apart, form a tap rather than a
        // slide.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the looper by a second lets any delayed tap handling run before the click is
        // checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, clicked[0]);
    }

    @Test
    public void recyclerAdapterCreatesBindsAndRebindsRows() {
        final List<String> names = new ArrayList<>(Arrays.asList("P1", "P2"));
        RecyclerView recycler = new RecyclerView(activity, null);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.Adapter<ViewHolder> adapter = new com.telvolia.mcsappframework.adapter.recyclerview.CommonAdapter<String>(
                activity, R.layout.activity_getinventory_item, names) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                // Quantity shows the 0-based position, so the second row reads "1".
                holder.setText(R.id.tv_ProductName, s).setText(R.id.tv_Quantity, String.valueOf(position));
            }
        };
        recycler.setAdapter(adapter);
        // A RecyclerView creates rows only during measure and layout, so the test forces both.
        layOut(recycler);
        assertEquals(2, recycler.getChildCount());
        TextView second = (TextView) recycler.getChildAt(1).findViewById(R.id.tv_ProductName);
        assertEquals("P2", second.getText().toString());
        assertEquals("1", ((TextView) recycler.getChildAt(1).findViewById(R.id.tv_Quantity)).getText().toString());

        // The adapter reads the same names list, so changing it in place and notifying makes it
        // show three rows with "P9" in the middle.
        names.set(1, "P9");
        names.add("P3");
        adapter.notifyDataSetChanged();
        layOut(recycler);
        assertEquals(3, recycler.getChildCount());
        assertEquals("P9", ((TextView) recycler.getChildAt(1).findViewById(R.id.tv_ProductName)).getText().toString());
        assertTrue(recycler.getChildAt(2).findViewById(R.id.tv_ProductName) instanceof TextView);
    }

    /** A real RecyclerView makes and binds its rows when it is measured and laid out. */
    private static void layOut(View view) {
        // Fixed exact sizes of 480 by 800 make the result independent of any parent and leave room
        // for all three rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
