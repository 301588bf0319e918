/*
 * Serializable header for one stock check sheet. It holds a warehouse id and name, a state code,
 * confirming and inserting users with display names, timestamps kept as text, and a list of
 * CheckInventoryDetail lines. All fields are plain get/set state. Strings default to empty or to a
 * fixed date string and the line list starts empty, so a new instance holds no nulls.
 */
package com.telvolia.yldmapp.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckInventory implements Serializable {
    private String ID="";
    private int WareHouse=0;
    private int State=0;
    /**
     * Dates are kept as text and never parsed here, so whatever format the sender supplies is
     * stored and returned unchanged.
     */
    private String ConfirmDate="1900-01-01";
    private String ConfirmUser="";
    private String Description="";
    private String Remark="";
    private String InsertUser="";
    private String SheetCode="";

    /**
     * The name fields are set independently of the ids they describe; changing WareHouse,
     * ConfirmUser or InsertUser leaves the matching name as it was.
     */
    private String WareHouseName="";
    private String ConfirmUserName="";
    private String InsertUserName="";
    private String InsertTime="1900-01-01";
    /**
     * Created eagerly so callers can iterate or add lines straight away; getItems returns this
     * same list, so edits through it change the sheet.
     */
    private ArrayList<CheckInventoryDetail> Items=new ArrayList();

    public String getConfirmDate() {
        return ConfirmDate;
    }

    public String getConfirmUser() {
        return ConfirmUser;
    }

    public String getConfirmUserName() {
        return ConfirmUserName;
    }

    public String getDescription() {
        return Description;
    }

    public String getID() {
        return ID;
    }

    public String getInsertTime() {
        return InsertTime;
    }

    public String getInsertUser() {
        return InsertUser;
    }

    public String getInsertUserName() {
        return InsertUserName;
    }

    public ArrayList<CheckInventoryDetail> getItems() {
        return Items;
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

    public int getWareHouse() {
        return WareHouse;
    }

    public String getWareHouseName() {
        return WareHouseName;
    }

    public void setConfirmDate(String confirmDate) {
        ConfirmDate = confirmDate;
    }

    public void setConfirmUser(String confirmUser) {
        ConfirmUser = confirmUser;
    }

    public void setConfirmUserName(String confirmUserName) {
        ConfirmUserName = confirmUserName;
    }

    public void setDescription(String description) {
        Description = description;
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

    /**
     * Replaces the whole line list; passing null discards the non-null default, and getItems will
     * then return null.
     */
    public void setItems(ArrayList<CheckInventoryDetail> items) {
        Items = items;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setSheetCode(String sheetCode) {
        SheetCode = sheetCode;
    }

    public void setState(int state) {
        State = state;
    }

    public void setWareHouse(int wareHouse) {
        WareHouse = wareHouse;
    }

    public void setWareHouseName(String wareHouseName) {
        WareHouseName = wareHouseName;
    }

}
