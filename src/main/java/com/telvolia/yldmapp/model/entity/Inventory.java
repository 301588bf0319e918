/*
 * Describes the stock of one product and lot: its identity, names, barcode, price and conversion
 * factor, plus a quantity. The quantity is kept both as a whole-unit int and as a large/small
 * split. Every field is public and no setter exists for the quantities, so they are assigned
 * directly. Nothing here derives the split from Quantity or ConvertFactor, so the two forms change
 * independently.
 */
package com.telvolia.yldmapp.model.entity;

import java.io.Serializable;

public class Inventory  implements Serializable{
        public int Product = 0;
        public String LotNumber = "";
        public int Quantity = 0;
        public int ConvertFactor = 0;
        public String CategoryName = "";
        public String BarCode = "";
        public String BrandName = "";
        public String ProductName = "";
        public String PackingName_T = "";
        public String PackingName_P = "";
        public int Quantity_T = 0;
        public int Quantity_P = 0;
        /**
         * Has no initializer, so it starts at 0.0 like any double field.
         */
        public double Price ;

        public String getBarCode() {
            return BarCode;
        }

        public String getBrandName() {
            return BrandName;
        }

        public String getCategoryName() {
            return CategoryName;
        }

        public int getConvertFactor() {
            return ConvertFactor;
        }

        public String getLotNumber() {
            return LotNumber;
        }

        public double getPrice() {
            return Price;
        }

        public int getProduct() {
            return Product;
        }

        public String getProductName() {
            return ProductName;
        }

        public String getQuantity() {
            // Renders Quantity_T and Quantity_P the same way as DeliveryDetail's quantity getters:
            // a count of 0 is left out and an empty packing name falls back to 箱 / 个, so 4 and 0
            // give "4箱" and both 0 give "".
            return  (Quantity_T==0?"":Quantity_T+(PackingName_T.equals("")?"箱":PackingName_T))+(Quantity_P==0?"":Quantity_P+(PackingName_P.equals("")?"个":PackingName_P));
        }

        public void setBarCode(String barCode) {
            BarCode = barCode;
        }

        public void setBrandName(String brandName) {
            BrandName = brandName;
        }

        public void setCategoryName(String categoryName) {
            CategoryName = categoryName;
        }

        public void setConvertFactor(int convertFactor) {
            ConvertFactor = convertFactor;
        }

        public void setLotNumber(String lotNumber) {
            LotNumber = lotNumber;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public void setProduct(int product) {
            Product = product;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

}
