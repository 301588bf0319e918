/*
 * Loads delivery records filtered by state, classification and a begin and end date, and hands
 * them to the view as a list. getLoadingList shows a loading indicator under request id 1015 and
 * sends the query through the service, which has this presenter as its callback. Either callback
 * then hides the indicator by that same id.
 */
package com.telvolia.yldmapp.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.yldmapp.contract.view.DeliveryListLoadView;
import com.telvolia.yldmapp.model.entity.Delivery;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;

import java.util.ArrayList;

public class DeliveryStateListPresenter implements ServiceCallback {
    private DeliveryListLoadView view;

    private EBMIFServiceImpl ebmifService;


    public DeliveryStateListPresenter(DeliveryListLoadView view)
    {
        this.view=view;
        this.ebmifService=new EBMIFServiceImpl(this);
    }

    //获取出入库单列表  查询类型 关键字 开始时间  截止时间
    public void getLoadingList(int state,String classify,String beginDate,String endDate) {
        view.showLoading("加载中...",1015, true);
        ebmifService.GetLoadingJson(1015,state,classify,beginDate,endDate);
    }

    @Override
    public void onFailure(int requestId, int errorCode, String errorInfo) {
        view.hideLoading(requestId);
        view.showError(errorInfo);
    }

    @Override
    public void onSuccess(int requestId,  WSIResultPack resultPack) {
        view.hideLoading(requestId);
        switch (requestId)
        {
            case 1015:
              // The result is AES-decrypted with the shared cipher keys, and Gson then builds the
              // Delivery list from it.
              ArrayList<Delivery> deliveryList =  new Gson().fromJson(AesCipher.decrypt(resultPack.getResult()), new TypeToken<ArrayList<Delivery>>() {}.getType());
              view.onReceiveDeliveryList(deliveryList);
              break;
        }
    }
}
