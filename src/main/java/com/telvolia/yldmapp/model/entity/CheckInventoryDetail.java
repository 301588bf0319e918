/*
 * Serializable line of a stock check holding one product's book and counted quantities, both as
 * totals and split into two packing units by ConvertFactor. setActCheckQuantity splits the counted
 * total into the two parts. The string getters render the parts with their unit names and fall
 * back to fixed default unit strings when a name is empty. getLoss works on the totals,
 * getLossQuantity on the split parts.
 */
package com.telvolia.yldmapp.model.entity;

import java.io.Serializable;

public class CheckInventoryDetail implements Serializable {
    private int Product = 0;
    private String LotNumber = "";
    /**
     * These two totals are public and read directly by getLoss, while the string getters of the
     * same names read only the split _T and _P fields.
     */
    public int BookQuantity = 0;
    public int ActCheckQuantity = 0;
    private String Remark = "";

    private String ProductName = "";
    private String PackingName_T = "";
    private String PackingName_P = "";

    private int BookQuantity_T = 0;
    private int ActCheckQuantity_T = 0;
    private int BookQuantity_P = 0;
    private int ActCheckQuantity_P = 0;
    private String FactoryCode = "";
    /**
     * Must be non-zero before setActCheckQuantity is called, since that method divides by it; with
     * the default 0 the call throws ArithmeticException.
     */
    private int ConvertFactor = 0;

    public int getConvertFactor() {
        return ConvertFactor;
    }

    public String getFactoryCode() {
        return FactoryCode;
    }

    /**
     * Counted minus booked total, so a shortfall is negative: 10 counted against 12 booked gives
     * -2.
     */
    public int getLoss() {
        return ActCheckQuantity - BookQuantity;
    }

    /**
     * Each unit is differenced on its own, with no carrying between them, and a part whose
     * difference is 0 is omitted. For example, counted parts 3 and 5 against booked parts 2 and 5
     * give t = 1 and p = 0, so only 1 followed by the first unit name appears. Both zero yields an
     * empty string.
     */
    public String getLossQuantity() {
        int t = ActCheckQuantity_T - BookQuantity_T;
        int p = ActCheckQuantity_P - BookQuantity_P;
        return (t == 0 ? "" : t + (PackingName_T.equals("") ? "箱" : PackingName_T))
                + (p == 0 ? "" : p + (PackingName_P.equals("") ? "个" : PackingName_P));
    }

    /**
     * An empty result means both counted parts are 0, which is also what a line that was never
     * counted returns.
     */
    public String getActCheckQuantity() {
        return (ActCheckQuantity_T == 0 ? "" : ActCheckQuantity_T + (PackingName_T.equals("") ? "箱" : PackingName_T))
                + (ActCheckQuantity_P == 0 ? "" : ActCheckQuantity_P + (PackingName_P.equals("") ? "个" : PackingName_P));
    }

    /**
     * Same rendering as getActCheckQuantity, applied to the booked parts.
     */
    public String getBookQuantity() {
        return (BookQuantity_T == 0 ? "" : BookQuantity_T + (PackingName_T.equals("") ? "箱" : PackingName_T))
                + (BookQuantity_P == 0 ? "" : BookQuantity_P + (PackingName_P.equals("") ? "个" : PackingName_P));
    }

    public String getLotNumber() {
        return LotNumber;
    }

    public String getPackingName_P() {
        return PackingName_P;
    }

    public String getPackingName_T() {
        return PackingName_T;
    }

    public int getProduct() {
        return Product;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * Keeps the total and splits it into whole units and a remainder: 25 with ConvertFactor 12
     * gives 2 and 1, and Java's truncating division turns -25 into -2 and -1. The split is not
     * redone if ConvertFactor changes later, so set the factor first.
     */
    public void setActCheckQuantity(int actCheckQuantity) {
        ActCheckQuantity = actCheckQuantity;
        ActCheckQuantity_T = actCheckQuantity / ConvertFactor;
        ActCheckQuantity_P = actCheckQuantity % ConvertFactor;
    }

    public void setConvertFactor(int convertFactor) {
        ConvertFactor = convertFactor;
    }

    public void setFactoryCode(String factoryCode) {
        FactoryCode = factoryCode;
    }

    public void setLotNumber(String lotNumber) {
        LotNumber = lotNumber;
    }

    public void setPackingName_P(String packingName_p) {
        PackingName_P = packingName_p;
    }

    public void setPackingName_T(String packingName_T) {
        PackingName_T = packingName_T;
    }

    public void setProduct(int product) {
        Product = product;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

}
