/*
 * Serializable client record holding identifying codes, names, contact and address text, a
 * location as two floats and a list of WareHouse entries. Fields are plain get/set state with
 * non-null defaults, so a new instance has empty strings, zero numbers and an empty warehouse
 * list.
 */
package com.telvolia.yldmapp.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ClientInfo implements Serializable {
    private int ID = 0;
    private String ClientCode = "";
    private String FullName = "";
    private String ShortName = "";
    /**
     * OfficialCity is a bare numeric id; no name or lookup for it is kept in this class.
     */
    private int OfficialCity = 0;
    private String TeleNum = "";
    private String Address = "";
    private String PostCode = "";
    /**
     * Held as float, so each coordinate keeps only about seven significant digits; values needing
     * more precision are rounded when stored.
     */
    private float Latitude = 0;
    private float Longitude = 0;
    private String DMSID = "";
    /**
     * Created eagerly; getWareHouses returns this same list, so edits through it change the
     * client. setWareHouses replaces it outright, and passing null there makes getWareHouses
     * return null.
     */
    private ArrayList<WareHouse> WareHouses=new ArrayList();

    public String getAddress() {
        return Address;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public String getDMSID() {
        return DMSID;
    }

    public String getFullName() {
        return FullName;
    }

    public int getID() {
        return ID;
    }

    public float getLatitude() {
        return Latitude;
    }

    public float getLongitude() {
        return Longitude;
    }

    public int getOfficialCity() {
        return OfficialCity;
    }

    public String getPostCode() {
        return PostCode;
    }

    public String getShortName() {
        return ShortName;
    }

    public String getTeleNum() {
        return TeleNum;
    }

    public ArrayList<WareHouse> getWareHouses() {
        return WareHouses;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public void setDMSID(String dMSID) {
        DMSID = dMSID;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public void setLatitude(float latitude) {
        Latitude = latitude;
    }

    public void setLongitude(float longitude) {
        Longitude = longitude;
    }

    public void setOfficialCity(int officialCity) {
        OfficialCity = officialCity;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public void setTeleNum(String teleNum) {
        TeleNum = teleNum;
    }

    public void setWareHouses(ArrayList<WareHouse> wareHouses) {
        WareHouses = wareHouses;
    }

}
