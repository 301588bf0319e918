// Stand-in for com.example.iscandemo.iScanInterface (iData scanner SDK, not served by any registry
// here): the scanner handle. Its settings methods keep what they are given (their real names are not
// known); a harness plays the scan engine through scan(String).
package com.example.iscandemo;

import android.content.Context;
import android.os.IScanListener;

public class iScanInterface {

    private final Context context;
    private IScanListener listener;
    public int settingA;
    public boolean settingB;
    public boolean settingC;
    public String settingD;

    public iScanInterface(Context context) {
        this.context = context;
    }

    public void a(int value) {
        settingA = value;
    }

    public void b(boolean value) {
        settingB = value;
    }

    public void c(boolean value) {
        settingC = value;
    }

    public void d(String value) {
        settingD = value;
    }

    public void e(IScanListener listener) {
        this.listener = listener;
    }

    /**
     * Harness entry: the scan engine read data; hands it to the listener given to e(...).
     */
    public void scan(String data) {
        listener.onScanResults(data, 0, 0L, 0L, null);
    }
}
