/*
 * Screen contract for uploads: it receives a count with a list of codes, and a list of codes with
 * a list of product ids.
 */
package com.telvolia.yldmapp.contract.view;

import java.util.ArrayList;

public interface UploadProductView extends BaseView {
    void onUpload(int useLatterCount, ArrayList<String>  successList);
    void onReceiveProducts(ArrayList<String> codes, ArrayList<Integer> productIds);
}
