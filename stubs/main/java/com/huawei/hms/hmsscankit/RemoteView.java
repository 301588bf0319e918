// Stand-in for com.huawei.hms.hmsscankit.RemoteView (Huawei HMS scan kit, not served by any registry
// here): the customised scanning view. No camera runs; a harness plays the camera through
// deliverResult(HmsScan[]) and deliverLightVisible(boolean).
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {

    private final Rect boundingBox;
    private final int[] formats;
    private final boolean returnBitmap;
    private OnResultCallback onResultCallback;
    private OnLightVisibleCallBack onLightVisibleCallBack;
    private boolean scanPaused;
    private boolean lightOn;

    private RemoteView(Activity activity, Rect boundingBox, int[] formats, boolean returnBitmap) {
        super(activity);
        this.boundingBox = boundingBox;
        this.formats = formats;
        this.returnBitmap = returnBitmap;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.onResultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        this.onLightVisibleCallBack = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void pauseContinuouslyScan() {
        scanPaused = true;
    }

    public void resumeContinuouslyScan() {
        scanPaused = false;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public boolean switchLight() {
        lightOn = !lightOn;
        return lightOn;
    }

    /**
     * Harness entry: the camera read these codes. Forwarded to the result callback unless scanning is
     * paused; without enableReturnBitmap() the results carry no bitmap. Returns whether it was delivered.
     */
    public boolean deliverResult(HmsScan[] result) {
        if (scanPaused || onResultCallback == null) {
            return false;
        }
        if (!returnBitmap) {
            HmsScan[] withoutBitmap = new HmsScan[result.length];
            for (int i = 0; i < result.length; i++) {
                withoutBitmap[i] = new HmsScan(result[i].getOriginalValue(), null);
            }
            result = withoutBitmap;
        }
        onResultCallback.onResult(result);
        return true;
    }

    /**
     * Harness entry: the light level changed so that the torch button should be shown (true) or not.
     */
    public void deliverLightVisible(boolean visible) {
        if (onLightVisibleCallBack != null) {
            onLightVisibleCallBack.onVisibleChanged(visible);
        }
    }

    public static class Builder {

        private Activity activity;
        private Rect boundingBox;
        private int[] formats;
        private boolean returnBitmap;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            this.formats = new int[formats.length + 1];
            this.formats[0] = format;
            System.arraycopy(formats, 0, this.formats, 1, formats.length);
            return this;
        }

        public Builder enableReturnBitmap() {
            this.returnBitmap = true;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity, boundingBox, formats, returnBitmap);
        }
    }
}
