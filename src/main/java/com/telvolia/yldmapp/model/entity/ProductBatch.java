/*
 * Carries one production batch for a product. Unlike the other entities, no field has an
 * initializer, so each starts as null. Several fields are typed Object, so they take whatever
 * value is assigned, and callers must check the runtime type before use. productDate is kept as a
 * String, not parsed.
 */
package com.telvolia.yldmapp.model.entity;

import java.io.Serializable;

public class ProductBatch  implements Serializable{
    /*
   ProductNo	产品编号
   BatchCode	批号代码
   BatchNo	批号
   ProductDate	生产日期
   ProductId	产品ID
   ProdZsdm	zsdm
   */

    private String batchCode;
    private String batchNo;
    /**
     * Typed Object, like isElectronic, isIntegral and onlyboxcode, so these getters return Object
     * and the caller has to check or cast the value.
     */
    private Object expriedDate;
    private Object isElectronic;
    private Object isIntegral;
    private Object onlyboxcode;
    private String prodZsdm;
    private String productDate;
    private String productId;
    private String productNo;
    /**
     * Boxed Integer that starts as null; unboxing it into an int before it is set throws
     * NullPointerException.
     */
    private Integer trunkfulnum;

    public String getBatchCode() {
        return batchCode;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public Object getExpriedDate() {
        return expriedDate;
    }

    public Object getIsElectronic() {
        return isElectronic;
    }

    public Object getIsIntegral() {
        return isIntegral;
    }

    public Object getOnlyboxcode() {
        return onlyboxcode;
    }

    public String getProdZsdm() {
        return prodZsdm;
    }

    public String getProductDate() {
        return productDate;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductNo() {
        return productNo;
    }

    public Integer getTrunkfulnum() {
        return trunkfulnum;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setExpriedDate(Object expriedDate) {
        this.expriedDate = expriedDate;
    }

    public void setIsElectronic(Object isElectronic) {
        this.isElectronic = isElectronic;
    }

    public void setIsIntegral(Object isIntegral) {
        this.isIntegral = isIntegral;
    }

    public void setOnlyboxcode(Object onlyboxcode) {
        this.onlyboxcode = onlyboxcode;
    }

    public void setProdZsdm(String prodZsdm) {
        this.prodZsdm = prodZsdm;
    }

    public void setProductDate(String productDate) {
        this.productDate = productDate;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setTrunkfulnum(Integer trunkfulnum) {
        this.trunkfulnum = trunkfulnum;
    }
}
