/*
 * Collects app and device descriptors, starting with DeviceOS "Android", AppCode "YLZS-APP" and
 * empty strings elsewhere. The accessors for DeviceModel and DeviceInfo carry the names
 * DeviceMOdel and GetDeviceInfo, so the property names they expose differ from the field names.
 */
package com.telvolia.yldmapp.model.entity;

public class ExtParams {
    /**
     * Package-private, like every field here except DeviceInfo, so classes in this package can
     * read and write them without the accessors.
     */
    String AppVersion = "";
    String DeviceModel = "";
    String DeviceOS = "Android";
    String OSVersion = "";
    String NetworkType = "";
    String AppCode = "YLZS-APP";

    /**
     * Private and reached only through getGetDeviceInfo / setGetDeviceInfo.
     */
    private String DeviceInfo = "";

    String DeviceManufacturer = "";

    public String getAppCode() {
        return AppCode;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public String getDeviceMOdel() {
        return DeviceModel;
    }

    public String getDeviceManufacturer() {
        return DeviceManufacturer;
    }

    public String getDeviceOS() {
        return DeviceOS;
    }

    public String getGetDeviceInfo() {
        return DeviceInfo;
    }

    public String getNetworkType() {
        return NetworkType;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setDeviceMOdel(String deviceMOdel) {
        DeviceModel = deviceMOdel;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        DeviceManufacturer = deviceManufacturer;
    }

    public void setDeviceOS(String deviceOS) {
        DeviceOS = deviceOS;
    }

    public void setGetDeviceInfo(String deviceInfo) {
        DeviceInfo = deviceInfo;
    }

    public void setNetworkType(String networkType) {
        NetworkType = networkType;
    }

    public void setOSVersion(String oSVersion) {
        OSVersion = oSVersion;
    }
}
