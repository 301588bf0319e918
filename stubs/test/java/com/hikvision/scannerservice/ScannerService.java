// Stand-in for the Hikvision scanner service (not served by any registry here): the binder the service
// hands to MCApplication, and the scan engine that broadcasts what it reads.
package com.hikvision.scannerservice;

import android.content.Context;
import android.content.Intent;

public class ScannerService extends IScannerInterface.Stub {

    public boolean tone = true;
    public String endSupplement;

    @Override
    public int setTone(boolean enable) {
        tone = enable;
        return 0;
    }

    @Override
    public int setEndSupplement(String supplement) {
        endSupplement = supplement;
        return 0;
    }

    @Override
    public String getBroadcastAction() {
        return "android.intent.ACTION_SCAN_OUTPUT";
    }

    @Override
    public String getBroadcastDataLabel() {
        return "barcode";
    }

    /**
     * Harness entry: the scanner read data; broadcast through context as the service does. The data
     * goes out as read: the app sets end supplement "0" and strips nothing but spaces from what arrives.
     */
    public void scan(Context context, String data) {
        Intent intent = new Intent(getBroadcastAction());
        intent.putExtra(getBroadcastDataLabel(), data);
        context.sendBroadcast(intent);
    }
}
