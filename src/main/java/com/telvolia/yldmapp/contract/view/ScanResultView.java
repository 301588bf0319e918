/*
 * Standalone callback, not a BaseView, that delivers a scanned code string together with a from
 * string.
 */
package com.telvolia.yldmapp.contract.view;

public interface ScanResultView {
    void onScanResultReceived(String code, String from);
}
