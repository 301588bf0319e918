/*
 * Holds three public, mutable static base addresses; ApiHostHelper reads sfaUrl to pick its host.
 */
package com.telvolia.yldmapp.common;

public class ApiUrls {
    public static String baseUrl = "http://mmp.vendor.example/DataInterface/";
    public static String sfaUrl = "https://sfa.customer.example/rmif5/";
    public static String myUrl = "https://my.customer.example/rmif6/";
}
