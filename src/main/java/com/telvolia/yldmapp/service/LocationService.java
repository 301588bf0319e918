/*
 * Wraps an AMap location client in a bound service. Callers bind, get the instance through
 * LocalBinder.getService, then call getLocation for repeated fixes or getLocationByOnce for a
 * single fix, passing a listener for results. Both start paths, and onStartCommand, rebuild the
 * client and option through initLocation, so only the newest client stays undestroyed.
 * stopLocation stops updates, and onDestroy releases the client.
 */
package com.telvolia.yldmapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationService extends Service {


    /**
     * The current client and its option are replaced together by initLocation and cleared together
     * in onDestroy.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * getService returns this object itself, so it works only for callers in the same process.
     */
    private IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Builds a fresh client and option on each start command; any earlier client is released
        // first.
        initLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * Replaces both fields on every call, after destroying the previous client. If construction
     * throws, the fields may be left null or holding the previous objects (the client destroyed),
     * and callers below use them without checking.
     */
    private void initLocation() {
        try {
            if (null != mLocationClient)
                mLocationClient.onDestroy();
            //初始化client
            mLocationClient = new AMapLocationClient(LocationService.this);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);

            //设置是否只定位一次
            mLocationOption.setOnceLocation(false);

            if (mLocationOption.isOnceLocationLatest()) {
                mLocationOption.setOnceLocationLatest(true);
            }

            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
           // 单位是毫秒
            mLocationOption.setInterval(10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLocation(AMapLocationListener listener) {
        initLocation();
        // The option still carries setOnceLocation(false) from initLocation, so fixes repeat each
        // interval until stopLocation is called.
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        mLocationClient.setLocationListener(listener);
    }

    public void getLocationByOnce(AMapLocationListener listener) {
        initLocation();
        // Overrides the continuous setting on the freshly built option, so only one fix is
        // requested.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        mLocationClient.setLocationListener(listener);
    }

    public void stopLocation(){
        // Stops updates but keeps the client; the client is released only by the next initLocation
        // or by onDestroy.
        if(mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }
}
