/*
 * Holds one line of a delivery: the product, its price and codes, and a count for each stage the
 * goods pass through (applied, delivered, signed in, returned, bad, lost, scanned). Each stage has
 * a whole-unit int field and a split into large packing units (the _T fields) and small units (the
 * _P fields). The String getters turn a split into display text. Of the whole-unit ints, only
 * delivery and scan can be read, through getIntDeliveryQuantity and getIntScanQuantity.
 * setScanQuantity is the only method that derives a split, dividing by ConvertFactor, so the
 * factor has to be set before it is called.
 */
package com.telvolia.yldmapp.model.entity;

import java.io.Serializable;

public class DeliveryDetail implements  Serializable{

	/**
	 * Every text field starts as an empty string and every count as 0, so a fresh object's
	 * quantity getters return "" rather than null.
	 */
	private String ID = "";
	private int Product = 0;
	private double Price = 0;
	private int ApplyQuantity = 0;
	/**
	 * Public and written by setDeliveryQuantity, which stores only this whole-unit value; the
	 * _T/_P pair read by getDeliveryQuantity stays as it was.
	 */
	public int DeliveryQuantity = 0;
	private int quantityVerify = 0;
	private int SignInQuantity=0;
	private int ReturnQuantity=0;
	private int BadQuantity=0;
	private int LostQuantity=0;
    /**
     * Public whole-unit scan total; setScanQuantity keeps it in step with ScanQuantity_T and
     * ScanQuantity_P.
     */
    public int ScanQuantity=0;
	private String Remark="";
	private String ProductName="";
	private String PackingName_T = "";
	private String PackingName_P = "";
	private String FactoryCode="";
	private String ProductCode="";
	private int ApplyQuantity_T = 0;
	private int DeliveryQuantity_T = 0;
	private int SignInQuantity_T = 0;
	private int ReturnQuantity_T = 0;
	private int BadQuantity_T = 0;
	private int LostQuantity_T = 0;
	private int ScanQuantity_T = 0;
	/**
	 * Small units per large unit, as setScanQuantity uses it; it starts at 0 and has to be set to
	 * a non-zero value before any scan is recorded.
	 */
	private int ConvertFactor = 0;
	private int ApplyQuantity_P = 0;
	private int DeliveryQuantity_P = 0;
	private int SignInQuantity_P = 0;
	private int ReturnQuantity_P = 0;
	private int BadQuantity_P = 0;
	private int LostQuantity_P = 0;
	private int ScanQuantity_P = 0;
	private String TraceFlag = "";
	private String ElectricFlag = "";
	private String ProductDMSID = "";

	public String getApplyQuantity() {
		// Joins the large-unit count and then the small-unit count; a count of 0 is left out, and
		// each number is followed by its packing name, or by 箱 / 个 when that name is empty. With
		// default names, T=3 and P=2 give "3箱2个", T=0 and P=5 give "5个", and both 0 give "".
		return (ApplyQuantity_T==0?"":ApplyQuantity_T+(PackingName_T.equals("")?"箱":PackingName_T))+(ApplyQuantity_P==0?"":ApplyQuantity_P+(PackingName_P.equals("")?"个":PackingName_P));
	}

	public String getBadQuantity() {
		return (BadQuantity_T==0?"":BadQuantity_T+(PackingName_T.equals("")?"箱":PackingName_T))+(BadQuantity_P==0?"":BadQuantity_P+(PackingName_P.equals("")?"个":PackingName_P));
	}

	public int getConvertFactor() {
		return ConvertFactor;
	}

	public String getDeliveryQuantity() {
		return (DeliveryQuantity_T==0?"":DeliveryQuantity_T+(PackingName_T.equals("")?"箱":PackingName_T))+(DeliveryQuantity_P==0?"":DeliveryQuantity_P+(PackingName_P.equals("")?"个":PackingName_P));
	}

	public String getFactoryCode() {
		return FactoryCode;
	}

	public String getID() {
		return ID;
	}

	public int getIntDeliveryQuantity(){
		return DeliveryQuantity;
	}

	public int getIntScanQuantity(){
		return ScanQuantity;
	}

	public String getLostQuantity() {
		return (LostQuantity_T==0?"":LostQuantity_T+(PackingName_T.equals("")?"箱":PackingName_T))+(LostQuantity_P==0?"":LostQuantity_P+(PackingName_P.equals("")?"个":PackingName_P));
	}

	public double getPrice() {
		return Price;
	}

	public int getProduct() {
		return Product;
	}

	public String getProductDMSID() {
		return ProductDMSID;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getRemark() {
		return Remark;
	}

	public String getReturnQuantity() {
		return (ReturnQuantity_T==0?"":ReturnQuantity_T+(PackingName_T.equals("")?"箱":PackingName_T))+(ReturnQuantity_P==0?"":ReturnQuantity_P+(PackingName_P.equals("")?"个":PackingName_P));
	}

	//扫码
	public String getScanQuantity() {
		return (ScanQuantity_T==0?"":ScanQuantity_T+(PackingName_T.equals("")?"箱":PackingName_T))+(ScanQuantity_P==0?"":ScanQuantity_P+(PackingName_P.equals("")?"个":PackingName_P));
	}

	//签收
	public String getSignInQuantity() {
		return (SignInQuantity_T==0?"":SignInQuantity_T+(PackingName_T.equals("")?"箱":PackingName_T))+(SignInQuantity_P==0?"":SignInQuantity_P+(PackingName_P.equals("")?"个":PackingName_P));
	}

	public void setConvertFactor(int convertFactor) {
		ConvertFactor = convertFactor;
	}

	public void setDeliveryQuantity(int deliveryQuantity){
		DeliveryQuantity = deliveryQuantity;

	}

	public void setFactoryCode(String factoryCode) {
		FactoryCode = factoryCode;
	}


	public void setID(String iD) {
		ID = iD;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public void setProduct(int product) {
		Product = product;
	}

	public void setProductDMSID(String productDMSID) {
		ProductDMSID = productDMSID;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	/**
	 * 扫码
	 * @param scanQuantity
     */
	public void setScanQuantity(int scanQuantity){
		ScanQuantity = scanQuantity;
		// Integer division and remainder split the total, so 25 with a factor of 12 gives 2 large
		// and 1 small, which getScanQuantity shows as "2箱1个" under default names. A factor of 0
		// makes this line throw ArithmeticException after ScanQuantity has already been changed,
		// and a total of -25 gives -2 and -1.
		ScanQuantity_T = scanQuantity/ConvertFactor;
		ScanQuantity_P = scanQuantity%ConvertFactor;
	}
}
