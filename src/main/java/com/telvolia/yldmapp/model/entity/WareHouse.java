/*
 * Holds one warehouse: numeric ID, code, name, phone, address, keeper and DMSID. It is
 * Serializable, and every accessor is a plain read or write of one field. The ID starts at 0 and
 * all text fields start empty, so a fresh object has no null fields.
 */
package com.telvolia.yldmapp.model.entity;

import java.io.Serializable;

public class WareHouse implements  Serializable{
    private int ID = 0;
    private String Code = "";
    private String Name = "";
    private String TeleNum = "";
    private String Address = "";
    private String Keeper = "";
    private String DMSID = "";

    public String getAddress() {
        return Address;
    }

    public String getCode() {
        return Code;
    }

    public String getDMSID() {
        return DMSID;
    }

    public int getID() {
        return ID;
    }

    public String getKeeper() {
        return Keeper;
    }

    public String getName() {
        return Name;
    }

    public String getTeleNum() {
        return TeleNum;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDMSID(String DMSID) {
        this.DMSID = DMSID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setKeeper(String keeper) {
        Keeper = keeper;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTeleNum(String teleNum) {
        TeleNum = teleNum;
    }
}
