/*
 * Sends general-purpose requests: exception logging, attachment upload, app about information and
 * attachment download URLs. Each method either builds a JSON body with Gson or passes an empty
 * string, then hands it to one of the inherited sendRequest overloads. The overload and flag used
 * differ from method to method.
 */
package com.telvolia.yldmapp.model.impl;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.telvolia.yldmapp.model.http.HttpRequestImpl;
import com.telvolia.yldmapp.presenter.ServiceCallback;

import java.util.LinkedHashMap;

public class PublicServiceImpl extends HttpRequestImpl {

    private ServiceCallback callback;

    public PublicServiceImpl(ServiceCallback callback) {
        super(callback);
    }

    /**
     * Passes false as the extra flag, unlike the attachment upload, and its operation name carries
     * no service prefix.
     */
    public void AppRunExceptionLog(int requestId, String ExceptionInfo, String DeviceCode) {
        ArrayMap map = new ArrayMap();
        map.put("ExceptionInfo", ExceptionInfo);
        map.put("DeviceCode", DeviceCode);
        sendRequest(requestId, "AppRunExceptionLog", new Gson().toJson(map), false);
    }

    /**
     * Uses LinkedHashMap, so the JSON keys come out in the order they are put: Type first,
     * filedata last, and longitude before latitude. The callback argument, not the one from the
     * constructor, is passed to the five-argument sendRequest. The operation called is
     * AttachmentAddVefSupplierAPPJson.
     */
    public void AttachmentAddVefDMSJson(int requestId, int Type, String SupplierDMSID, String ClientDMSID, String SheetCode, int Classify, String Remark,
                                        int Source, double latitude, double longitude, String fileData, ServiceCallback callback) {
        LinkedHashMap map = new LinkedHashMap();
        map.put("Type", Type);
        map.put("SupplierDMSID", SupplierDMSID);
        map.put("ClientDMSID", ClientDMSID);
        map.put("SheetCode", SheetCode);
        map.put("Classify", Classify);
        map.put("Remark", Remark);
        map.put("Source", Source);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("filedata", fileData);
        sendRequest(requestId, "PublicService.AttachmentAddVefSupplierAPPJson", new Gson().toJson(map), true, callback);
    }

    /**
     * Sends an empty string as the body instead of an empty map serialized to "{}".
     */
    public void GetAppAboutInfo(int requestId) {
        sendRequest(requestId, "DmpPublicService.GetAppAboutInfo", "");
    }

    public void GetAttachmentDownloadURL(int requestId, String guid) {
        ArrayMap map = new ArrayMap();
        map.put("Guid", guid);
        sendRequest(requestId, "GetAttachmentDownloadURL", new Gson().toJson(map));
    }
}
