/*
 * Main screen: setViews builds four fragments and wraps them in a PagerBottomAdapter, together
 * with a normal and a selected icon for each and the TAB_TEXTS labels. It then binds the adapter
 * to the ViewPager through the MCPagerTabStrip. A page-change listener keeps the title in step
 * with the selected page, and a heartbeat broadcast is sent once the screen is set up. The
 * fragment array, both icon arrays and TAB_TEXTS are matched by index, so all four must keep the
 * same order and length.
 */
package com.telvolia.yldmapp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.mcsappframework.adapter.pagertabstrip.PagerBottomAdapter;
import com.telvolia.mcsappframework.widget.MCPagerTabStrip;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.ui.common.BaseActivity;
import com.telvolia.yldmapp.ui.fragment.HomeFragment;
import com.telvolia.yldmapp.ui.fragment.IOManageFragment;
import com.telvolia.yldmapp.ui.fragment.InventoryFragment;
import com.telvolia.yldmapp.ui.fragment.MoreFragment;

/**
 * Main screen: four fragment pages with an icon and label tab bar at the bottom. The title follows
 * the selected page.
 */
public class MainTabActivity extends BaseActivity {

    /**
     * Used both for the tab labels and for the title; entry i must belong to fragment i, because
     * onPageSelected indexes this array by page position.
     */
    private static final String[] TAB_TEXTS = {"首页", "出入库", "库存", "更多"};

    private TextView txtTitle;
    private ViewPager vp_main;
    private MCPagerTabStrip pts_tab;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_maintab;
    }

    @Override
    protected void findViews() {
        txtTitle = getView(R.id.txtTitle);
        vp_main = getView(R.id.vp_main);
        pts_tab = getView(R.id.pts_tab);
    }

    @Override
    protected void beforeSetViews() {

    }

    @Override
    protected void setViews() {
        // The first page's title is set directly, because the listener below only changes the
        // title when a page is selected.
        txtTitle.setText(TAB_TEXTS[0]);
        // First heartbeat once logged in; HeartBeatReceiver re-arms itself from there.
        sendBroadcast(new Intent("com.telvolia.yldmapp.intent.HEARTBEAT"));
        findViewById(R.id.navBack).setOnClickListener(this);

        // This order fixes the tab positions 0 to 3, which the icon arrays and TAB_TEXTS must
        // follow.
        Fragment[] fragments = new Fragment[]{new HomeFragment(), new IOManageFragment(), new InventoryFragment(), new MoreFragment()};
        PagerBottomAdapter adapter = new PagerBottomAdapter(fragments, getSupportFragmentManager());
        // The first array holds the unselected icons and the second the selected (_sel) ones, in
        // the same order as the fragments.
        adapter.setImage(new int[]{R.drawable.tab_home, R.drawable.tab_iomanage, R.drawable.tab_inventory, R.drawable.tab_more},
                new int[]{R.drawable.tab_home_sel, R.drawable.tab_iomanage_sel, R.drawable.tab_inventory_sel, R.drawable.tab_more_sel},
                ImageView.ScaleType.CENTER_INSIDE);
        adapter.setText(TAB_TEXTS);

        // The strip builds its tabs inside setViewPager, so its styling is set first.
        pts_tab.setTextSize(12);
        pts_tab.setTextColor(Color.GRAY);
        // Colour for the selected tab; unselected tabs use the grey set just above.
        pts_tab.setselColor(Color.parseColor("#1976D2"));
        pts_tab.setViewPager(vp_main, adapter, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position runs from 0 to 3 here; a fifth fragment without a fifth label would
                // throw ArrayIndexOutOfBoundsException.
                txtTitle.setText(TAB_TEXTS[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
