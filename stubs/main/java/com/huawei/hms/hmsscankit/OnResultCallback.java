// Stand-in for com.huawei.hms.hmsscankit.OnResultCallback (Huawei HMS scan kit, not served by any
// registry here): receives the codes a RemoteView has read.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {

    void onResult(HmsScan[] result);
}
