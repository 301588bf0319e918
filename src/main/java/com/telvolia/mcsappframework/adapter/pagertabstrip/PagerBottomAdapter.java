/*
 * Supplies a fixed array of fragments to a ViewPager, one page per entry. It also holds per-page
 * arrays of icon ids, selected-icon ids, a scale type and labels for other code to read back
 * through the getters. The arrays are stored as given and never copied; any not set through
 * setImage or setText stay null.
 */
package com.telvolia.mcsappframework.adapter.pagertabstrip;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ImageView;

public class PagerBottomAdapter extends FragmentPagerAdapter {
    private Fragment[] fragmentContainter;
    private int[] resIds;
    private String[] description;
    private int[] selresIds;
    private ImageView.ScaleType scaleType;
    public PagerBottomAdapter(Fragment[] fragmentContainter, FragmentManager fm) {
        super(fm);
        this.fragmentContainter=fragmentContainter;
    }

    @Override
    public int getCount() {
        // A null array reports zero pages instead of throwing.
        return fragmentContainter != null ? fragmentContainter.length : 0;
    }

    public String[] getDescription() {
        return description;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie within the array. Returning the stored instance means each page
        // always gets the same fragment object.
        return fragmentContainter[position];
    }

    public int[] getResIds() {
        return resIds;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public int[] getSelresIds() {
        return selresIds;
    }

    public void setImage(int[] resIds, int[] selresIds, ImageView.ScaleType scaleType) {
        this.resIds = resIds;
        this.selresIds = selresIds;
        this.scaleType=scaleType;
    }

    public void setText(String[] description)
    {
        this.description=description;
    }
}
