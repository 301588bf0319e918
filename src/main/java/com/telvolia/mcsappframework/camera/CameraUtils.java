/*
 * Camera helpers that read screen metrics through an Activity's window and pick, from a size list,
 * the size whose width is nearest a target.
 */
package com.telvolia.mcsappframework.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera.Size;
import android.util.DisplayMetrics;

import java.util.List;

public class CameraUtils {

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 计算最佳尺寸：宽度最接近 h 的尺寸
     */
    public static Size getOptimalSize(List<Size> sizes, int h) {
        Size size = sizes.get(0);
        int dif = 0;
        for (Size candidate : sizes) {
            dif = candidate.width > h ? (candidate.width - h) : (h - candidate.width);
            // The <= lets a later candidate with an equal gap win: for widths 1280 and 1920 with h
            // = 1600, both gaps are 320, so 1920 is returned.
            if (dif <= (size.width > h ? (size.width - h) : (h - size.width))) {
                size = candidate;
            }
        }
        return size;
    }

}
