/*
 * Converts density-independent pixels to pixels and reads screen size from an activity's default
 * display.
 */
package com.telvolia.mcsappframework.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
    public static DisplayMetrics getDisplayMetrics(Context cx) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)cx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
    public static int getScreenHeight(Context cx) {
        return getDisplayMetrics(cx).heightPixels;
    }
    public static int getScreenWidth(Context cx) {
        return getDisplayMetrics(cx).widthPixels;
    }
}
