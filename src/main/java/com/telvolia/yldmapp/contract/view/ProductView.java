/*
 * Screen contract that receives a Product list, plus a bare result callback that carries no data.
 */
package com.telvolia.yldmapp.contract.view;

import com.telvolia.yldmapp.model.entity.Product;

import java.util.ArrayList;

public interface ProductView extends BaseView {
    void onReceiveProduct(ArrayList<Product> products);
    void onResult();
}
