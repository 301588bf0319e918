/*
 * Tracks device rotation in quarter turns and counter-rotates a set of views so they stay upright.
 * The constructor enables the listener at once. Each reading is bucketed into 0–3, and every
 * registered view is rotated by -90 degrees times that bucket.
 */
package com.telvolia.mcsappframework.camera;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyOrientationEventListener extends OrientationEventListener {

    private int cameraOrientation = 0;
    private List<View> mViews=new ArrayList<>();

    public MyOrientationEventListener(Context context) {
        super(context);
        enable();
    }

    public int getCurrentOrientation() {
        return cameraOrientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Unknown readings keep the previous bucket and leave the views as they are.
        if (ORIENTATION_UNKNOWN == orientation) {
            return;
        }
        // Buckets are centred on 0, 90, 180 and 270 degrees: a reading of 100 gives bucket 1 and
        // rotates the views by -90.
        if ((315 < orientation && orientation < 360)
                || (orientation >= 0 && orientation <= 45)) {
            cameraOrientation = 0;
        }
        if (45 < orientation && orientation <= 135) {
            cameraOrientation = 1;
        }
        if (135 < orientation && orientation <= 225) {
            cameraOrientation = 2;
        }
        if (225 < orientation && orientation <= 315) {
            cameraOrientation = 3;
        }
        for ( View v:mViews) {
            v.setRotation(-cameraOrientation*90);
        }

    }
    public void setViewsRotation(List<View> views)
    {
        // Keeps the caller's list object itself, replacing any earlier one, so views added to it
        // later are rotated too.
        mViews=views;
    }
}
