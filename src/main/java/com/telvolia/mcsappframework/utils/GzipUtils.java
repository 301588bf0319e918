/*
 * Turns Base64 text that holds gzip data back into its UTF-8 string.
 */
package com.telvolia.mcsappframework.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    /**
     * Base64-decodes the text, gunzips it and returns the result as UTF-8 text.
     */
    public static String decompress(String str) throws IOException {
        // Malformed Base64 throws IllegalArgumentException rather than IOException.
        byte[] compressed = Base64.decode(str, Base64.DEFAULT);
        // The gzip header is read here, so non-gzip bytes fail at this point with an IOException.
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(compressed));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        // The loop reads in 1 KB chunks until read returns -1 at the end of the stream.
        while ((len = gis.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        gis.close();
        return new String(out.toByteArray(), "UTF-8");
    }
}
