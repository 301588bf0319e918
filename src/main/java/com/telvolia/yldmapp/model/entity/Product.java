/*
 * Describes a catalog product: identity and codes, names, brand, grade, packaging names, four
 * prices, two point values and two flag strings. Every stored field has a plain getter and setter
 * with no checks or derived values. Unlike DeliveryDetail and Inventory, a new Product starts with
 * ConvertFactor 1, so a default object already has a non-zero factor.
 */
package com.telvolia.yldmapp.model.entity;

public class Product {


	private int ID = 0;
	private String FullName = "";
	private String ShortName = "";
	private String Code = "";
	private String BarCode = "";
	private String BrandName = "";
	private String ClassifyName = "";
	private int Grade = 0;
	private String GradeName = "";
	private String TrafficPackagingName = "";
	private String PackagingName = "";
	/**
	 * Starts at 1 rather than 0, so a product that never receives a factor still divides cleanly.
	 */
	private int ConvertFactor = 1;
	private double FactoryPrice = 0;
	private double TradePrice = 0;
	private double NetPrice = 0;
	private double StdPrice = 0;
	/**
	 * Stored as a String with default "1", not as a boolean; callers compare the text.
	 */
	private String  IsOpponent = "1";
	private String Spec = "";
	private String Description = "";
	private double PNTPoints = 0;
	private double IntegralPoints = 0;

	/**
	 * Both flags default to "N" here, while the same-named fields in DeliveryDetail default to "".
	 */
	private String ElectricFlag = "N";
	private String TraceFlag = "N";

	/**
	 * Public, with no accessor, and marked transient, so Java serialization and serializers that
	 * honour transient leave it out; it holds per-use counts, not catalog data.
	 */
	public transient int Quantity;

	/**
	 * Explicit no-argument constructor; every field keeps the initializer above.
	 */
	public Product()
	{
		
	}


	public String getBarCode() {
		return BarCode;
	}

	public String getBrandName() {
		return BrandName;
	}

	public String getClassifyName() {
		return ClassifyName;
	}

	public String getCode() {
		return Code;
	}

	public int getConvertFactor() {
		return ConvertFactor;
	}

    public String getDescription() {
		return Description;
	}

	public String getElectricFlag() {
		return ElectricFlag;
	}

	public double getFactoryPrice() {
		return FactoryPrice;
	}

	public String getFullName() {
		return FullName;
	}

	public int getGrade() {
		return Grade;
	}

	public String getGradeName() {
		return GradeName;
	}

	public int getID() {
		return ID;
	}

	public double getIntegralPoints() {
		return IntegralPoints;
	}

	public String getIsOpponent() {
		return IsOpponent;
	}

	public double getNetPrice() {
		return NetPrice;
	}

	public double getPNTPoints() {
		return PNTPoints;
	}

	public String getPackagingName() {
		return PackagingName;
	}


	public String getShortName() {
		return ShortName;
	}

	public String getSpec() {
		return Spec;
	}

	public double getStdPrice() {
		return StdPrice;
	}

	public String getTraceFlag() {
		return TraceFlag;
	}

	public double getTradePrice() {
		return TradePrice;
	}

	public String getTrafficPackagingName() {
		return TrafficPackagingName;
	}

	public void setBarCode(String barCode) {
		BarCode = barCode;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public void setClassifyName(String clssifyName) {
		ClassifyName = clssifyName;
	}

	public void setCode(String code) {
		Code = code;
	}

	public void setConvertFactor(int convertFactor) {
		ConvertFactor = convertFactor;
	}

    public void setDescription(String description) {
		Description = description;
	}

	public void setElectricFlag(String electricFlag) {
		ElectricFlag = electricFlag;
	}

	public void setFactoryPrice(double factoryPrice) {
		FactoryPrice = factoryPrice;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public void setGrade(int grade) {
		Grade = grade;
	}

	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public void setIntegralPoints(double integralPoints) {
		IntegralPoints = integralPoints;
	}

	public void setIsOpponent(String isOpponent) {
		IsOpponent = isOpponent;
	}

	public void setNetPrice(double netPrice) {
		NetPrice = netPrice;
	}

	public void setPNTPoints(double pNTPoints) {
		PNTPoints = pNTPoints;
	}

	public void setPackagingName(String packingName) {
		PackagingName = packingName;
	}


	public void setShortName(String shortName) {
		ShortName = shortName;
	}

	public void setSpec(String spec) {
		Spec = spec;
	}

	public void setStdPrice(double stdPrice) {
		StdPrice = stdPrice;
	}

	public void setTraceFlag(String traceFlag) {
		TraceFlag = traceFlag;
	}

	public void setTradePrice(double tradePrice) {
		TradePrice = tradePrice;
	}

	public void setTrafficPackagingName(String trafficPackagingName) {
		TrafficPackagingName = trafficPackagingName;
	}

}
