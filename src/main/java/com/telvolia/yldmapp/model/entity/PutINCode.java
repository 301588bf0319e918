/*
 * Public-field holder of a product's id, sort order, names, codes, conversion factor and source.
 */
package com.telvolia.yldmapp.model.entity;

public class PutINCode {

    public int Product = 0;
    public int Sortid = 0;
    public  String ProductName = "";
    public String ProductCode = "";
    public String FactoryCode = "";
    public int ConvertFactor = 0;
    public String source = "";
}
