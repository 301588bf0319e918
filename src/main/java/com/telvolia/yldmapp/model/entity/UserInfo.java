/*
 * Keeps the profile of the signed-in account: account type, roles, anonymity, the staff member,
 * owner and client, device code, app version and related manufacturer. Each field has one getter
 * and one setter, none with checks. Strings start empty, ints at 0 apart from AccountType, which
 * starts at 1, and the role array starts empty, so a new object has no null fields. The class is
 * Serializable, so a stored or passed copy carries every field.
 */
package com.telvolia.yldmapp.model.entity;

import java.io.Serializable;

public class UserInfo  implements Serializable{
    private String  aspnetUserId = "";
    private String UserName = "";
    /**
     * Starts at 1, not 0, the only non-zero default in this class.
     */
    private int AccountType = 1;
    /**
     * A zero-length array rather than null, so looping over getUserInRoles on a new object does
     * nothing instead of throwing.
     */
    private String[] UserInRoles = new String[0];
    /**
     * The boolean accessors are isAnonymous and setAnonymous, without the "Is" prefix of the
     * field.
     */
    private boolean IsAnonymous = false;
    private int StaffID = 0;
    private String StaffName = "";
    private String StaffMobile = "";
    private int StaffPosition = 0;
    private String StaffDMSId = "";
    private int OwnerType = 0;
    private int OrganizeCity = 0;
    private int ClientID = 0;
    private String ClientDMSID = "";
    private String ClientName = "";
    private int ClientType = 0;
    private String DeviceCode = "";
    private String AppVersion = "";
    private String RelateManufaturer = "";
    private String RelateManufaturerDMSID = "";

    public int getAccountType() {
        return AccountType;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public String getAspnetUserId() {
        return aspnetUserId;
    }

    public String getClientDMSID() {
        return ClientDMSID;
    }

    public int getClientID() {
        return ClientID;
    }

    public String getClientName() {
        return ClientName;
    }

    public int getClientType() {
        return ClientType;
    }

    public String getDeviceCode() {
        return DeviceCode;
    }

    public int getOrganizeCity() {
        return OrganizeCity;
    }

    public int getOwnerType() {
        return OwnerType;
    }

    public String getRelateManufaturer() {
        return RelateManufaturer;
    }

    public String getRelateManufaturerDMSID() {
        return RelateManufaturerDMSID;
    }

    public String getStaffDMSId() {
        return StaffDMSId;
    }

    public int getStaffID() {
        return StaffID;
    }

    public String getStaffMobile() {
        return StaffMobile;
    }

    public String getStaffName() {
        return StaffName;
    }

    public int getStaffPosition() {
        return StaffPosition;
    }

    public String[] getUserInRoles() {
        // Returns the stored array itself, so writing into it changes this object's roles.
        return UserInRoles;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * Follows the JavaBeans boolean form, so the property is named anonymous.
     */
    public boolean isAnonymous() {
        return IsAnonymous;
    }

    public void setAccountType(int accountType) {
        AccountType = accountType;
    }

    public void setAnonymous(boolean anonymous) {
        IsAnonymous = anonymous;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setAspnetUserId(String aspnetUserId) {
        this.aspnetUserId = aspnetUserId;
    }

    public void setClientDMSID(String clientDMSID) {
        ClientDMSID = clientDMSID;
    }

    public void setClientID(int clientID) {
        ClientID = clientID;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setClientType(int clientType) {
        ClientType = clientType;
    }

    public void setDeviceCode(String deviceCode) {
        DeviceCode = deviceCode;
    }

    public void setOrganizeCity(int organizeCity) {
        OrganizeCity = organizeCity;
    }

    public void setOwnerType(int ownerType) {
        OwnerType = ownerType;
    }

    public void setRelateManufaturer(String relateManufaturer) {
        RelateManufaturer = relateManufaturer;
    }

    public void setRelateManufaturerDMSID(String relateManufaturerDMSID) {
        RelateManufaturerDMSID = relateManufaturerDMSID;
    }

    public void setStaffDMSId(String staffDMSId) {
        StaffDMSId = staffDMSId;
    }

    public void setStaffID(int staffID) {
        StaffID = staffID;
    }

    public void setStaffMobile(String staffMobile) {
        StaffMobile = staffMobile;
    }

    public void setStaffName(String staffName) {
        StaffName = staffName;
    }

    public void setStaffPosition(int staffPosition) {
        StaffPosition = staffPosition;
    }

    public void setUserInRoles(String[] userInRoles) {
        // Keeps the passed array as is; a null argument leaves getUserInRoles returning null.
        UserInRoles = userInRoles;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
