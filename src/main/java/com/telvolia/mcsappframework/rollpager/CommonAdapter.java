package com.telvolia.mcsappframework.rollpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Looping image adapter for RollPagerView: one ImageView per page, loaded from imageUrls. With
 * more than one image the pages repeat the images many times over, and the RollPagerView is told
 * the real count so it starts in the middle and shows one dot per image.
 */
public class CommonAdapter extends PagerAdapter {
    /** How many times the images repeat in the pager. */
    static final int LOOP_TIMES = 1000;

    private Context mContext;
    private String[] mImageUrls;

    public CommonAdapter(Context context, String[] imageUrls, RollPagerView rollPagerView) {
        mContext = context;
        mImageUrls = imageUrls;
        // Must run before RollPagerView.setAdapter, which builds one dot per distinct image from
        // this count.
        rollPagerView.setRealCount(imageUrls.length);
    }

    @Override
    public int getCount() {
        // For example, 3 images give 3000 pages. A single image is not looped, and an empty array
        // gives no pages.
        return mImageUrls.length > 1 ? mImageUrls.length * LOOP_TIMES : mImageUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With 3 images, page 1234 shows image 1234 % 3 = 1.
        ImageLoader.getInstance().displayImage(mImageUrls[position % mImageUrls.length], imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
