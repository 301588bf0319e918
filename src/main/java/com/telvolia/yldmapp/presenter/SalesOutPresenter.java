/*
 * Looks up products by scanned barcode under request 1051, and submits an express sales-out
 * delivery with the device position under request 1052. A lookup returns a decrypted product list;
 * the sales-out reply carries no parsed data, only a signal to the view.
 */
package com.telvolia.yldmapp.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.ProductView;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.entity.Product;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;

import java.util.ArrayList;

public class SalesOutPresenter implements ServiceCallback {
    private ProductView view;
    private EBMIFServiceImpl service;

    public SalesOutPresenter(ProductView view) {
        this.view = view;
        service = new EBMIFServiceImpl(this);
    }

    public void loadProductByBarCode(String barCode, int clientId) {
        view.showLoading(R.string.loading_data);
        service.FindProductByBarCode(1051, barCode, clientId);
    }

    public void salesOut(Delivery delivery, double lat, double lng) {
        view.showLoading(R.string.loading_data);
        // The coordinates come before the delivery in the service call, the reverse of this
        // method's parameter order.
        service.ExpressSalesOut(1052, lat, lng, delivery);
    }

    @Override
    public void onSuccess(int requestID, WSIResultPack returnPack) {
        view.hideLoading();
        switch (requestID) {
            case 1051: {
                Gson gson = new Gson();
                String json = AesCipher.decrypt(returnPack.getResult());
                // The reply is parsed as a list, so the view must handle several products, or
                // none, for one barcode; a null parse is passed on as null.
                ArrayList<Product> data = gson.fromJson(json, new TypeToken<ArrayList<Product>>() {
                }.getType());
                view.onReceiveProduct(data);
            }
            break;
            case 1052: {
                view.onResult();
            }
        }
    }

    @Override
    public void onFailure(int requestID, int returnID, String errMsg) {
        view.hideLoading();
        view.showError(errMsg);
    }
}
