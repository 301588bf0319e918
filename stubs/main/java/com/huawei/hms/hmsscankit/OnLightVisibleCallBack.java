// Stand-in for com.huawei.hms.hmsscankit.OnLightVisibleCallBack (Huawei HMS scan kit, not served by any
// registry here): told when the scene is dark enough for the torch button to be offered.
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {

    void onVisibleChanged(boolean visible);
}
