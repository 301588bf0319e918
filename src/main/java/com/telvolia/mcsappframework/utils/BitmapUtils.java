package com.telvolia.mcsappframework.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * Compresses the bitmap as JPEG at full quality and returns the bytes; recycles it when asked.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG. Any alpha channel is lost.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Recycled only after compress, when the bytes are already in the stream.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
