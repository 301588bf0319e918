/*
 * Serializable delivery sheet linking a supplier and a client, each by numeric id and warehouse
 * id, with matching name and DMSID text. It also holds state and classify codes, timestamps and a
 * list of DeliveryDetail lines. Timestamps are kept as raw strings. Each has a plain getter and an
 * overload taking a pattern that passes the stored string to DateUtils.format. Ids and their
 * display names are set separately, and every field starts non-null.
 */
package com.telvolia.yldmapp.model.entity;

import com.telvolia.mcsappframework.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Delivery implements Serializable {

    /**
     * ID is a string defaulting to "0", so comparisons against it must use string equality rather
     * than numeric checks.
     */
    private String ID = "0";
    private String SheetCode = "";
    private int Supplier = 0;
    private int Client = 0;
    private int SupplierWareHouse = 0;
    private int ClientWareHouse = 0;
    private int Classify = 0;
    private int PrepareMode = 0;
    private int State = 0;
    private int OrderID = 0;
    /**
     * The flag is held as a string, "0" by default, so callers compare it as text, not as a
     * boolean.
     */
    private String IsShortcut = "0";
    /**
     * Each time field defaults to a fixed date string rather than null, so the fmt overloads pass
     * a non-null value to DateUtils.format unless a setter stored null.
     */
    private String InsertTime = "1900-01-01";
    private String PreArrivalDate = "1900-01-01";
    private String LoadingTime = "1900-01-01";
    private String DepartTime = "1900-01-01";
    private String ActArriveTime = "1900-01-01";
    private String Remark = "";
    private String OtherInfo = "";
    private String InsertUser = "00000000-0000-0000-0000-000000000000";
    /**
     * Created eagerly; getItems returns this same list, so edits through it change the delivery.
     * setItems replaces it outright, and passing null there makes getItems return null.
     */
    private ArrayList<DeliveryDetail> Items = new ArrayList();

    /**
     * The display fields from here on are filled only by their setters; nothing in this class
     * derives them from Classify, State or the id fields.
     */
    private String ClassifyName = "";
    private String StateName = "";
    private String SupplierName = "";
    private String ClientName = "";
    private String SupplierWareHouseName = "";
    private String ClientWareHouseName = "";
    private String InsertUserName = "";
    private String SupplierDMSID = "";
    private String ClientDMSID = "";

    public String getActArriveTime() {
        return ActArriveTime;
    }

    /**
     * The stored string is left unchanged, so the plain getActArriveTime still returns the raw
     * value after formatting.
     */
    public String getActArriveTime(String fmt) {
        return DateUtils.format(ActArriveTime, fmt);
    }

    public int getClassify() {
        return Classify;
    }

    public String getClassifyName() {
        return ClassifyName;
    }

    public int getClient() {
        return Client;
    }

    public String getClientDMSID() {
        return ClientDMSID;
    }

    public String getClientName() {
        return ClientName;
    }

    public int getClientWareHouse() {
        return ClientWareHouse;
    }

    public String getClientWareHouseName() {
        return ClientWareHouseName;
    }

    public String getDepartTime() {
        return DepartTime;
    }

    /**
     * Same pattern as getActArriveTime(String), applied to DepartTime.
     */
    public String getDepartTime(String fmt) {
        return DateUtils.format(DepartTime, fmt);
    }

    public String getID() {
        return ID;
    }

    public String getInsertTime() {
        return InsertTime;
    }

    /**
     * Same pattern as getActArriveTime(String), applied to InsertTime.
     */
    public String getInsertTime(String fmt) {
        return DateUtils.format(InsertTime, fmt);
    }

    public String getInsertUser() {
        return InsertUser;
    }

    public String getInsertUserName() {
        return InsertUserName;
    }

    public String getIsShortcut() {
        return IsShortcut;
    }

    public ArrayList<DeliveryDetail> getItems() {
        return Items;
    }

    public String getLoadingTime() {
        return LoadingTime;
    }

    /**
     * Same pattern as getActArriveTime(String), applied to LoadingTime.
     */
    public String getLoadingTime(String fmt) {
        return DateUtils.format(LoadingTime, fmt);
    }

    public int getOrderID() {
        return OrderID;
    }

    public String getOtherInfo() {
        return OtherInfo;
    }

    public String getPreArrivalDate() {
        return PreArrivalDate;
    }

    /**
     * Same pattern as getActArriveTime(String), applied to PreArrivalDate.
     */
    public String getPreArrivalDate(String fmt) {
        return DateUtils.format(PreArrivalDate, fmt);
    }

    public int getPrepareMode() {
        return PrepareMode;
    }

    public String getRemark() {
        return Remark;
    }

    public String getSheetCode() {
        return SheetCode;
    }

    public int getState() {
        return State;
    }

    public String getStateName() {
        return StateName;
    }

    public int getSupplier() {
        return Supplier;
    }

    public String getSupplierDMSID() {
        return SupplierDMSID;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public int getSupplierWareHouse() {
        return SupplierWareHouse;
    }

    public String getSupplierWareHouseName() {
        return SupplierWareHouseName;
    }

    /**
     * Stores the raw string without parsing or checking its format; formatting happens only when a
     * fmt getter is called.
     */
    public void setActArriveTime(String actArriveTime) {
        ActArriveTime = actArriveTime;
    }

    /**
     * Changes only the code; ClassifyName keeps its old text until setClassifyName is called.
     */
    public void setClassify(int classify) {
        Classify = classify;
    }

    public void setClassifyName(String classifyName) {
        ClassifyName = classifyName;
    }

    public void setClient(int client) {
        Client = client;
    }

    public void setClientDMSID(String clientDMSID) {
        ClientDMSID = clientDMSID;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setClientWareHouse(int clientWareHouse) {
        ClientWareHouse = clientWareHouse;
    }

    public void setClientWareHouseName(String clientWareHouseName) {
        ClientWareHouseName = clientWareHouseName;
    }

    public void setDepartTime(String departTime) {
        DepartTime = departTime;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setInsertTime(String insertTime) {
        InsertTime = insertTime;
    }

    public void setInsertUser(String insertUser) {
        InsertUser = insertUser;
    }

    public void setInsertUserName(String insertUserName) {
        InsertUserName = insertUserName;
    }

    public void setIsShortcut(String isShortcut) {
        IsShortcut = isShortcut;
    }

    public void setItems(ArrayList<DeliveryDetail> items) {
        Items = items;
    }

    public void setLoadingTime(String loadingTime) {
        LoadingTime = loadingTime;
    }

    public void setOrderID(int orderID) {
        OrderID = orderID;
    }

    public void setOtherInfo(String otherInfo) {
        OtherInfo = otherInfo;
    }

    public void setPreArrivalDate(String preArrivalDate) {
        PreArrivalDate = preArrivalDate;
    }

    public void setPrepareMode(int prepareMode) {
        PrepareMode = prepareMode;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setSheetCode(String sheetCode) {
        SheetCode = sheetCode;
    }

    /**
     * Changes only the code; StateName keeps its old text until setStateName is called.
     */
    public void setState(int state) {
        State = state;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public void setSupplier(int supplier) {
        Supplier = supplier;
    }

    public void setSupplierDMSID(String supplierDMSID) {
        SupplierDMSID = supplierDMSID;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
    }

    public void setSupplierWareHouse(int supplierWareHouse) {
        SupplierWareHouse = supplierWareHouse;
    }

    public void setSupplierWareHouseName(String supplierWareHouseName) {
        SupplierWareHouseName = supplierWareHouseName;
    }

}
