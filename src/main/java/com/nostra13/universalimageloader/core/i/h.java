package com.nostra13.universalimageloader.core.i;

import android.widget.ImageView;

public enum h {
    FIT_INSIDE,

    CROP;

    /** @return {@link #FIT_INSIDE} for fit and center-inside scale types of the image view, otherwise {@link #CROP}. */
    public static h a(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            default:
                return CROP;
        }
    }
}
