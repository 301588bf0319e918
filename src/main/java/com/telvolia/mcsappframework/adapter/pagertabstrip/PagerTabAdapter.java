/*
 * Backs a ViewPager with a fixed array of prebuilt views and a parallel array of titles.
 * instantiateItem attaches the view at a position and returns that same view as the page key,
 * which isViewFromObject matches by identity. destroyItem detaches it, so each view is reused
 * rather than rebuilt.
 */
package com.telvolia.mcsappframework.adapter.pagertabstrip;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class PagerTabAdapter extends PagerAdapter {

    private String[] titleContainer;

    private View[] viewContainter;

    public PagerTabAdapter(String[] titleContainer,View[] viewContainter)
    {
        this.titleContainer=titleContainer;
        this.viewContainter=viewContainter;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same array entry is removed that instantiateItem added.
        container.removeView(viewContainter[position]);
    }

    @Override
    public int getCount() {
        return viewContainter != null ? viewContainter.length : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array needs at least as many entries as the views array.
        return titleContainer[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewContainter[position]);
        return viewContainter[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }


}
