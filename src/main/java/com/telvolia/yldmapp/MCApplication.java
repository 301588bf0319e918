/*
 * Keeps one application instance reachable through getInstance and routes barcode scans from two
 * scanner sources to a single registered ScanResultView. onCreate registers a local heartbeat
 * receiver and, on "iData" devices, sets up an iScanInterface with miScanListener. It then binds
 * to the scanner service, which on connecting supplies the broadcast action and extra key that
 * mdtReceiver listens for. Both sources end in handleScanResult, which can reshape the code and
 * then posts it to the main thread. The listener and flag set by setScanListener are shared fields
 * that are read again for each scan.
 */
package com.telvolia.yldmapp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IScanListener;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.example.iscandemo.iScanInterface;
import com.hikvision.scannerservice.IScannerInterface;
import com.telvolia.mcsappframework.BaseApplication;
import com.telvolia.yldmapp.contract.view.ScanResultView;
import com.telvolia.yldmapp.receiver.HeartBeatReceiver;

public class MCApplication extends BaseApplication {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static MCApplication instance;
    private HeartBeatReceiver heartBeatReceiver;
    private IScannerInterface mScannerInterface;
    private BroadcastReceiver mdtReceiver;
    private iScanInterface miScanInterface = null;
    private ScanResultView scanResultListener;
    /**
     * When true, handleScanResult rewrites or blanks codes; when false, the scanned text passes
     * through unchanged.
     */
    private boolean isTraceableCode = true;

    public static MCApplication getInstance() {
        return instance;
    }

    /**
     * Defaults only; registerReceiver replaces both with the values the scanner service reports
     * before mdtReceiver is registered.
     */
    private String mBroadcastAction = "android.intent.ACTION_SCAN_OUTPUT";
    private String mBroadcastLabel = "barcode";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = MCApplication.this;
        //注册心跳广播
        heartBeatReceiver = new HeartBeatReceiver();
        IntentFilter intentFilter = new IntentFilter("com.telvolia.yldmapp.intent.HEARTBEAT");
        LocalBroadcastManager.getInstance(this).registerReceiver(heartBeatReceiver, intentFilter);
        String manufacturer = Build.MANUFACTURER;
        if ("iData".equals(manufacturer)) {
            // Other manufacturers leave miScanInterface null, so getScanInterface returns null on
            // them.
            miScanInterface = new iScanInterface(this);
            miScanInterface.e(miScanListener);
            miScanInterface.b(false);
        }
        initMdtService();
    }

    private IScanListener miScanListener = new IScanListener() {

        @Override
        public void onScanResults(String result, int type, long time, long duration, String extra) {
            // A null result becomes an empty string, which handleScanResult passes through
            // untouched; the same text serves as both the code and its source.
            result = (result == null || result.isEmpty()) ? "" : result;
            handleScanResult(result, result);
        }
    };

    @Override
    public void sendCrashToServer(String info) {
    }

    @Override
    public void onTerminate() {
        // Only a broadcast being delivered can be aborted.
        if (heartBeatReceiver.getPendingResult() != null)
            heartBeatReceiver.abortBroadcast();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(heartBeatReceiver);
        // mScannerInterface is set only in onServiceConnected, where mdtReceiver is also
        // registered, so the unbind and unregister run only after a connection was made.
        if (mScannerInterface != null) {
            unbindService(mServiceConnection);
            unregisterReceiver(mdtReceiver);
        }
        getInstance().scanResultListener = null;
        super.onTerminate();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mScannerInterface = IScannerInterface.Stub.asInterface(iBinder);
            try {
                // Configures the service before the receiver is registered; a RemoteException here
                // is logged and registration still goes ahead.
                mScannerInterface.setTone(false);
                mScannerInterface.setEndSupplement("0");
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            registerReceiver();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    private void initMdtService() {
        Intent bindIntent = new Intent();
        bindIntent.setAction("android.intent.action.SCANNER_SERVICE");
        bindIntent.setPackage("com.hikvision.scannerservice");

        // mdtReceiver is assigned just after this call but registered only from
        // onServiceConnected, which is delivered later on the main thread, so it is set by then.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        mdtReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (mBroadcastAction.equals(action)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String barcode = bundle.getString(mBroadcastLabel);
                        // Spaces are removed before parsing, so "1234 5678" becomes "12345678".
                        barcode = barcode.replace(" ", "");
                        handleScanResult(barcode, barcode);
                    }
                }
            }
        };
    }

    private void registerReceiver() {
        try {
            // The filter holds only the action the service reports, so scans sent under another
            // action never reach mdtReceiver.
            mBroadcastAction = mScannerInterface.getBroadcastAction();
            mBroadcastLabel = mScannerInterface.getBroadcastDataLabel();
            IntentFilter filter = new IntentFilter();
            filter.addAction(mBroadcastAction);
            registerReceiver(mdtReceiver, filter);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * result is the text to reshape, while resultSource is forwarded to the listener as given;
     * nothing happens when no listener is set.
     */
    private void handleScanResult(final String result, String resultSource) {
        if (MCApplication.getInstance().scanResultListener != null) {
            String barCode = result;
            if (MCApplication.getInstance().isTraceableCode) {
                if (!TextUtils.isEmpty(result)) {
                    // Only the text after the last '=' is kept; for "a=b=X" that is "X".
                    if (result.contains("=")) {
                        barCode = result.substring(result.lastIndexOf("=") + 1);
                    }
                    // A part of exactly eight characters after the first '-' is dropped:
                    // "123456789012345-12345678" becomes "123456789012345".
                    if (barCode.contains("-") && barCode.substring(barCode.indexOf("-") + 1).length() == 8) {
                        barCode = barCode.substring(0, barCode.indexOf("-"));
                    }
                    // Only lengths 14, 15, 17 and 25 survive; any other length, such as 16,
                    // becomes an empty string.
                    if (barCode.length() == 14 || barCode.length() == 15 || barCode.length() == 17 || barCode.length() == 25) {
                        if (barCode.length() == 17) {
                            String code = barCode.substring(barCode.length() - 2);
                            // A 17-character code ending in "01" keeps its first 15 characters;
                            // any other ending blanks it.
                            if (code.equals("01")) {
                                barCode = barCode.substring(0, 15);
                            } else {
                                barCode = "";
                            }
                        } else if (barCode.length() == 25) {
                            String prefix = barCode.substring(0, 11);
                            // A 25-character code must start with the 11-character prefix
                            // "86.1000.11/", leaving the 14 characters after it; otherwise it is
                            // blanked.
                            if (prefix.equals("86.1000.11/")) {
                                barCode = barCode.substring(11);
                            } else {
                                barCode = "";
                            }
                        }
                    } else {
                        barCode = "";
                    }
                }
            }
            if (MCApplication.getInstance().scanResultListener != null) {
                final String finalBarCode = barCode;
                Handler handler = new Handler(Looper.getMainLooper());
                // Delivered on the main thread since scans arrive on binder or receiver threads;
                // the listener is read again when the task runs, and a cleared one gets nothing.
                handler.post(() -> {
                    ScanResultView listener = MCApplication.getInstance().scanResultListener;
                    if (listener != null)
                        listener.onScanResultReceived(finalBarCode, resultSource);
                });
            }
        }
    }

    public iScanInterface getScanInterface() {
        return miScanInterface;
    }

    /**
     * Replaces any earlier listener, so only one screen receives scans at a time; the flag applies
     * to every later scan until the next call.
     */
    public void setScanListener(ScanResultView scanResultListener, boolean isTraceableCode) {
        MCApplication.getInstance().scanResultListener = scanResultListener;
        MCApplication.getInstance().isTraceableCode = isTraceableCode;
    }

    public void clearScanListener() {
        MCApplication.getInstance().scanResultListener = null;
    }
}
