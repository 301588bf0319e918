/*
 * Builds request bodies for the EBMIFService remote operations: inventory checks, deliveries,
 * clients, products and code uploads. Each public method fills a fresh map with its arguments,
 * turns it into JSON with Gson and passes it to the inherited sendRequest with the operation name
 * and the extra flag set to true. Only the callback is kept between calls, so the methods can be
 * called in any order. List and object arguments are serialized to a JSON string first, so they
 * arrive as a string value inside the outer object.
 */
package com.telvolia.yldmapp.model.impl;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.http.HttpRequestImpl;
import com.telvolia.yldmapp.presenter.ServiceCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EBMIFServiceImpl extends HttpRequestImpl {

    /**
     * Kept from the constructor so that ProActivityList can hand it explicitly to the
     * five-argument sendRequest overload.
     */
    private ServiceCallback callback;

    public EBMIFServiceImpl(ServiceCallback callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * Codes is serialized on its own first, so the body is double encoded: ["A1","B2"] becomes
     * {"CheckID":"c","Codes":"[\"A1\",\"B2\"]"}, with the array inside a string. Key order follows
     * ArrayMap's hash order, not the order of the put calls.
     */
    public void BatCheckByCodeJson(int requestId, String CheckID, ArrayList<String> Codes) {
        ArrayMap map = new ArrayMap();
        map.put("CheckID", CheckID);
        map.put("Codes", new Gson().toJson(Codes));
        sendRequest(requestId, "EBMIFService.CheckInventory_BatCheckByCodeJson", new Gson().toJson(map),true);
    }

    /**
     * The empty map serializes to "{}", so the operation still receives a JSON object as its body.
     */
    public void CanCheckTodayJson(int requestId) {
        ArrayMap map = new ArrayMap();
        sendRequest(requestId, "EBMIFService.CheckInventory_CanCheckTodayJson", new Gson().toJson(map),true);
    }

    /**
     * A null CheckID leaves the key out of the body, because Gson skips null map values by
     * default.
     */
    public void CancelJson(int requestId, String CheckID) {
        ArrayMap map = new ArrayMap();
        map.put("CheckID", CheckID);
        sendRequest(requestId, "EBMIFService.CheckInventory_CancelJson", new Gson().toJson(map),true);
    }

    public void ConfirmJson(int requestId, String CheckID) {
        ArrayMap map = new ArrayMap();
        map.put("CheckID", CheckID);
        sendRequest(requestId, "EBMIFService.CheckInventory_ConfirmJson", new Gson().toJson(map),true);
    }

    /**
     * eleType is an int, so it is written as a JSON number, while the other three values are
     * written as strings.
     */
    public void CreateExpressDeliveryOut( int requestId, String Client, int eleType, String WareHouse, String Remark) {
        ArrayMap map = new ArrayMap();
        map.put("Client", Client);
        map.put("eleType", eleType);
        map.put("WareHouse", WareHouse);
        map.put("Remark", Remark);
        sendRequest(requestId, "EBMIFService.CreateExpressDeliveryOut", new Gson().toJson(map),true);
    }

    public void CreateExpressReturnIn(int requestId, String Supplier, String WareHouse, String Remark) {
        ArrayMap map = new ArrayMap();
        map.put("Supplier", Supplier);
        map.put("WareHouse", WareHouse);
        map.put("Remark", Remark);
        sendRequest(requestId, "EBMIFService.CreateExpressReturnIn", new Gson().toJson(map),true);
    }

    public void CreateSignInDelivery(int requestId, String DeliveryID, String WareHouse) {
        ArrayMap map = new ArrayMap();
        map.put("DeliveryID", DeliveryID);
        map.put("WareHouse", WareHouse);
        sendRequest(requestId, "EBMIFService.CreateSignInDelivery", new Gson().toJson(map),true);
    }

    /**
     * DeliveryInfo is turned into its own JSON string before it is nested. Latitude and longitude
     * go out as plain JSON numbers under capitalised keys.
     */
    public void ExpressSalesOut(int requestId, double latitude, double longitude, Delivery DeliveryInfo) {
        ArrayMap map = new ArrayMap();
        map.put("DeliveryInfo", new Gson().toJson(DeliveryInfo));
        map.put("Latitude", latitude);
        map.put("Longitude", longitude);
        sendRequest(requestId, "EBMIFService.ExpressSalesOut", new Gson().toJson(map),true);
    }

    /**
     * Calls the operation FindProductsByBarCodeOrName and sends ClientID as a number alongside the
     * barcode string.
     */
    public void FindProductByBarCode(int requestId, String BarCode, int ClientID) {
        ArrayMap map = new ArrayMap();
        map.put("BarCode", BarCode);
        map.put("ClientID", ClientID);
        sendRequest(requestId, "EBMIFService.FindProductsByBarCodeOrName", new Gson().toJson(map),true);
    }

    /**
     * The list of piece codes is nested as a JSON string under PieceCode, in the same way Codes is
     * nested in BatCheckByCodeJson.
     */
    public void FindProductsByPieceCode(int requestId, ArrayList<String> PieceCode) {
        ArrayMap map = new ArrayMap();
        map.put("PieceCode", new Gson().toJson(PieceCode));
        sendRequest(requestId, "EBMIFService.FindProductsByPieceCode", new Gson().toJson(map),true);
    }

    public void GetCheckJson(int requestId, String CheckID) {
        ArrayMap map = new ArrayMap();
        map.put("CheckID", CheckID);
        sendRequest(requestId, "EBMIFService.CheckInventory_GetCheckJson", new Gson().toJson(map),true);
    }

    public void GetClientInfoJson(int requestId, int ClientID) {
        ArrayMap map = new ArrayMap();
        map.put("ClientID", ClientID);
        sendRequest(requestId, "EBMIFService.Client_GetClientInfoJson", new Gson().toJson(map),true);
    }

    public void GetCurrentClientInventoryJson(int requestId) {
        ArrayMap map = new ArrayMap();
        sendRequest(requestId, "EBMIFService.Inventory_GetCurrentClientInventoryJson", new Gson().toJson(map),true);
    }

    public void GetDeliveryJson(int requestId, String DeliveryID) {
        ArrayMap map = new ArrayMap();
        map.put("DeliveryID", DeliveryID);
        sendRequest(requestId, "EBMIFService.Delivery_GetDeliveryJson", new Gson().toJson(map),true);
    }

    /**
     * BeginDate and EndDate are sent exactly as given, with no parsing or format check here.
     * GetLoadingJson, GetNeedSignInJson and GetSignIningJson send the same three keys to their own
     * operations.
     */
    public void GetDepartingJson(int requestId, String Classify, String BeginDate, String EndDate) {
        ArrayMap map = new ArrayMap();
        map.put("Classify", Classify);
        map.put("BeginDate", BeginDate);
        map.put("EndDate", EndDate);
        sendRequest(requestId, "EBMIFService.Delivery_GetDepartingJson", new Gson().toJson(map),true);
    }

    /**
     * The parameter Warehouse is sent under the key WareHouse, the same spelling NewJson and
     * GetNoConfirmJson use.
     */
    public void GetInventoryJson(int requestId, String Warehouse) {
        ArrayMap map = new ArrayMap();
        map.put("WareHouse", Warehouse);
        sendRequest(requestId, "EBMIFService.Inventory_GetInventoryJson", new Gson().toJson(map),true);
    }

    public void GetLoadingJson(int requestId, String Classify, String BeginDate, String EndDate) {
        ArrayMap map = new ArrayMap();
        map.put("Classify", Classify);
        map.put("BeginDate", BeginDate);
        map.put("EndDate", EndDate);
        sendRequest(requestId, "EBMIFService.Delivery_GetLoadingJson", new Gson().toJson(map),true);
    }

    public void GetNeedSignInJson(int requestId, String Classify, String BeginDate, String EndDate) {
        ArrayMap map = new ArrayMap();
        map.put("Classify", Classify);
        map.put("BeginDate", BeginDate);
        map.put("EndDate", EndDate);
        sendRequest(requestId, "EBMIFService.Delivery_GetNeedSignInJson", new Gson().toJson(map),true);
    }

    /**
     * Follows the same date-range pattern as the delivery queries, but filters by WareHouse
     * instead of Classify.
     */
    public void GetNoConfirmJson(int requestId, String WareHouse, String BeginDate, String EndDate) {
        ArrayMap map = new ArrayMap();
        map.put("WareHouse", WareHouse);
        map.put("BeginDate", BeginDate);
        map.put("EndDate", EndDate);
        sendRequest(requestId, "EBMIFService.CheckInventory_GetNoConfirmJson", new Gson().toJson(map),true);
    }

    public void GetSignIningJson(int requestId, String Classify, String BeginDate, String EndDate) {
        ArrayMap map = new ArrayMap();
        map.put("Classify", Classify);
        map.put("BeginDate", BeginDate);
        map.put("EndDate", EndDate);
        sendRequest(requestId, "EBMIFService.Delivery_GetSignIningJson", new Gson().toJson(map),true);
    }

    public void GetSubStreamClientsJson(int requestId) {
        ArrayMap map = new ArrayMap();
        sendRequest(requestId, "EBMIFService.Client_GetSubStreamClientsJson", new Gson().toJson(map),true);
    }

    public void GetSupplierJson(int requestId) {
        ArrayMap map = new ArrayMap();
        sendRequest(requestId, "EBMIFService.Client_GetSupplierJson", new Gson().toJson(map),true);
    }

    /**
     * Type goes out as a JSON number, and WareHouse and Remark go out as strings.
     */
    public void NewJson(int requestId, String Warehouse, int Type, String Remark) {
        ArrayMap map = new ArrayMap();
        map.put("WareHouse", Warehouse);
        map.put("Type", Type);
        map.put("Remark", Remark);
        sendRequest(requestId, "EBMIFService.CheckInventory_NewJson", new Gson().toJson(map),true);
    }

    /**
     * The only call in this class that targets RMIF rather than EBMIFService. It is also the only
     * one that passes the stored callback to sendRequest. Each map in DeliveryInfo becomes one
     * object in the array, which is nested as a JSON string.
     */
    public void ProActivityList(int requestId, String SupplierDMSID, List<Map<String,Object>> DeliveryInfo) {
        ArrayMap map = new ArrayMap();
        map.put("SupplierDMSID", SupplierDMSID);
        map.put("DeliveryInfo", new Gson().toJson(DeliveryInfo));
        sendRequest(requestId, "RMIF.ProActivityList", new Gson().toJson(map), true, callback);
    }
    public void QueryVouchProgress(int requestId, String CheckID) {
        ArrayMap map = new ArrayMap();
        map.put("CheckID", CheckID);
        sendRequest(requestId, "EBMIFService.QueryVouchProgress", new Gson().toJson(map),true);
    }

    public void UploadBackOut(int requestId, String DeliveryID) {
        ArrayMap map = new ArrayMap();
        map.put("DeliveryID", DeliveryID);
        sendRequest(requestId, "EBMIFService.UploadBackOut", new Gson().toJson(map),true);
    }

    public void UploadCancel(int requestId, String DeliveryID) {
        ArrayMap map = new ArrayMap();
        map.put("DeliveryID", DeliveryID);
        sendRequest(requestId, "EBMIFService.UploadCancel", new Gson().toJson(map),true);
    }

    /**
     * Action is sent as given, next to DeliveryID and the nested Codes string.
     */
    public void UploadCodes(int requestId, String DeliveryID, ArrayList<String> Codes, String Action) {
        ArrayMap map = new ArrayMap();
        map.put("DeliveryID", DeliveryID);
        map.put("Codes", new Gson().toJson(Codes));
        map.put("Action", Action);
        sendRequest(requestId, "EBMIFService.UploadCodes", new Gson().toJson(map),true);
    }

    /**
     * Classify and Supplier are ints here, so they go out as numbers, unlike the string Classify
     * of the query methods. Latitude and Longitude are written as JSON numbers.
     */
    public void UploadComplete(int requestId, String DeliveryID, double Latitude, double Longitude, int Classify, int Supplier,
                               List<android.util.ArrayMap<String, Object>> activityInfo) {
        ArrayMap map = new ArrayMap();
        map.put("DeliveryID", DeliveryID);
        map.put("Latitude", Latitude);
        map.put("Longitude", Longitude);
        map.put("Classify", Classify);
        map.put("Supplier", Supplier);
        // activity info is only sent when there is any
        if (activityInfo != null && activityInfo.size() > 0)
            map.put("activityInfo", new Gson().toJson(activityInfo));
        sendRequest(requestId, "EBMIFService.UploadComplete", new Gson().toJson(map),true);
    }

    /**
     * Sends only DeliveryID, which is the same body shape UploadBackOut and UploadCancel send.
     */
    public void ValidateUploadComplete(int requestId, String DeliveryID) {
        ArrayMap map = new ArrayMap();
        map.put("DeliveryID", DeliveryID);
        sendRequest(requestId, "EBMIFService.ValidateUploadComplete", new Gson().toJson(map),true);
    }

    /**
     * Overload of GetLoadingJson that also sends State. The four-argument form leaves the State
     * key out entirely rather than sending a default value.
     */
    public void GetLoadingJson(int requestId, int State, String Classify, String BeginDate, String EndDate) {
        ArrayMap map = new ArrayMap();
        map.put("Classify", Classify);
        map.put("BeginDate", BeginDate);
        map.put("EndDate", EndDate);
        map.put("State", State);
        sendRequest(requestId, "EBMIFService.Delivery_GetLoadingJson", new Gson().toJson(map),true);
    }

}
