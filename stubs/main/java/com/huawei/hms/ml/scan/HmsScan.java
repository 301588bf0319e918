// Stand-in for com.huawei.hms.ml.scan.HmsScan (Huawei HMS scan kit, not served by any registry here):
// one decoded code, its text and the picture it was read from.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the text and the picture are kept; the real HmsScan also reports the format, scan type and
 * corner points, which this stub lacks.
 */
public class HmsScan implements Parcelable {

    private final String originalValue;
    private final Bitmap originalBitmap;

    public HmsScan(String originalValue, Bitmap originalBitmap) {
        this.originalValue = originalValue;
        this.originalBitmap = originalBitmap;
    }

    protected HmsScan(Parcel in) {
        originalValue = in.readString();
        originalBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeParcelable(originalBitmap, flags);
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in);
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
