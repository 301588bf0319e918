/*
 * Holds one activity record with two nested lists: entries that pair a product identifier with a
 * quantity, and gift entries that each carry their own selected, enabled and count state.
 * setSelect and setEnable push the activity's flags down onto its gift entries. After that, a
 * gift's flags match its parent until the gift itself is changed. Everything else is plain get/set
 * state. The name and both lists start non-null, so a fresh instance can be iterated without a
 * null check.
 */
package com.telvolia.yldmapp.model.entity;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfo {
    private int ID = 0;
    private String Name = "";
    private int Ratio = 1;
    /**
     * Created eagerly, so getBuyProductList returns an empty list rather than null until
     * setBuyProductList stores something else.
     */
    private List<BuyProductList> BuyProductList = new ArrayList();
    private List<GetGiftList> GetGiftList = new ArrayList();
    /**
     * Copied onto every gift entry in the list by setSelect, so reading a gift's flag after that
     * call gives the same value.
     */
    private boolean isSelect = false;
    private String productId;
    private int quantity;
    private String promoteId;
    private String activityId;

    /**
     * Starts true, as does each gift entry's own enable flag, so a new activity and its gifts
     * agree before any cascade runs.
     */
    private boolean enable =true;


    /**
     * Returns the held list itself, not a copy, so adding or removing entries through the result
     * changes this activity.
     */
    public List<com.telvolia.yldmapp.model.entity.ActivityInfo.BuyProductList> getBuyProductList() {
        return BuyProductList;
    }

    public List<com.telvolia.yldmapp.model.entity.ActivityInfo.GetGiftList> getGetGiftList() {
        return GetGiftList;
    }

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public int getRatio() {
        return Ratio;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBuyProductList(List<com.telvolia.yldmapp.model.entity.ActivityInfo.BuyProductList> buyProductList) {
        BuyProductList = buyProductList;
    }

    /**
     * The new gift entries keep whatever selected and enabled flags they already had; call
     * setSelect or setEnable afterwards if they must match this activity. Passing null makes both
     * cascades throw NullPointerException on their next call.
     */
    public void setGetGiftList(List<com.telvolia.yldmapp.model.entity.ActivityInfo.GetGiftList> getGiftList) {
        GetGiftList = getGiftList;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRatio(int ratio) {
        Ratio = ratio;
    }

    /**
     * Stores the flag first, then overwrites each gift entry currently in the list, discarding any
     * per-gift selection; with an empty list only the activity flag changes.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
        for (com.telvolia.yldmapp.model.entity.ActivityInfo.GetGiftList g : GetGiftList) {
            g.setSelect(this.isSelect);
        }
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getPromoteId() {
        return promoteId;
    }

    public void setPromoteId(String promoteId) {
        this.promoteId = promoteId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Sets the enabled state of this activity and of all its gifts.
     */
    public void setEnable(boolean enable) {
        // Only gifts in the list at the time of this call are touched, and each one's own value is
        // overwritten, so a gift disabled on its own becomes enabled again when true is passed
        // here.
        this.enable = enable;
        for (com.telvolia.yldmapp.model.entity.ActivityInfo.GetGiftList g : GetGiftList) {
            g.setEnable(enable);
        }
    }

    public static class BuyProductList {
        private String ProductDMSID = "";
        private int ProductID;
        private int Quantity = 0;

        public String getProductDMSID() {
            return ProductDMSID;
        }

        public int getProductID() {
            return ProductID;
        }

        public int getQuantity() {
            return Quantity;
        }

        public void setProductDMSID(String productDMSID) {
            ProductDMSID = productDMSID;
        }

        public void setProductID(int productID) {
            ProductID = productID;
        }

        public void setQuantity(int quantity) {
            Quantity = quantity;
        }
    }

    /**
     * Its isSelect and enable flags are written by the parent's cascades but can also be set per
     * entry; count starts at 0 and no cascade changes it.
     */
    public static class GetGiftList {
        private String FullName;
        private String GiftDMSID;
        private int GiftID;
        private String ShortName;
        private boolean isSelect = false;
        private int count = 0;
        private boolean enable=true;

        public int getCount() {
            return count;
        }

        public String getFullName() {
            return FullName;
        }

        public String getGiftDMSID() {
            return GiftDMSID;
        }

        public int getGiftID() {
            return GiftID;
        }

        public String getShortName() {
            return ShortName;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setFullName(String fullName) {
            FullName = fullName;
        }

        public void setGiftDMSID(String giftDMSID) {
            GiftDMSID = giftDMSID;
        }

        public void setGiftID(int giftID) {
            GiftID = giftID;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public void setShortName(String shortName) {
            ShortName = shortName;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }
}
