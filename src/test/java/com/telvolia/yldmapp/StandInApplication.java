package com.telvolia.yldmapp;

import android.content.ComponentName;
import android.content.Intent;

import com.hikvision.scannerservice.ScannerService;
import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.yldmapp.common.ApiUrls;

import java.io.IOException;

import standin.service.StandInService;

import static org.robolectric.Shadows.shadowOf;

/**
 * MCApplication as it starts here: the remote service is the in-process stand-in on 127.0.0.1,
 * and the scanner service answers the bind as it would on a device that has it.
 */
public class StandInApplication extends MCApplication {

    public static StandInService service;
    public static ScannerService scanner;

    @Override
    public void onCreate() {
        try {
            // The service is static, so it starts once and every later application in the same run
            // reuses it.
            if (service == null) service = StandInService.start();
        } catch (IOException e) {
            // onCreate cannot throw IOException, so a failed start aborts the application as an
            // unchecked error.
            throw new IllegalStateException(e);
        }
        ApiUrls.sfaUrl = service.sfaUrl();
        ApiUrls.myUrl = service.myUrl();
        scanner = new ScannerService();
        Intent bindIntent = new Intent("android.intent.action.SCANNER_SERVICE").setPackage("com.hikvision.scannerservice");
        // This is registered before super.onCreate(), so a bind made during startup already
        // resolves to this scanner.
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName("com.hikvision.scannerservice", "ScannerService"), scanner);
        super.onCreate();
        // Each test starts as a fresh install: the preferences singleton outlives the application here.
        AppPreferences.getInstance().clear();
    }
}
