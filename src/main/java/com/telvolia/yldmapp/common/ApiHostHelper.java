/*
 * Returns one of two fixed host roots, picked by whether a fixed address contains ApiUrls.sfaUrl.
 */
package com.telvolia.yldmapp.common;

public class ApiHostHelper {

    public static String getMyHost(){
        String host;
        if ("https://sfa.customer.example/rmif5/".contains(ApiUrls.sfaUrl))
            host="https://my.customer.example";
        else
            host="https://my.customer-alt.example";
        return host;
    }

}
