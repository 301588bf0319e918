/*
 * Looks up products for scanned piece codes and uploads codes to a receipt voucher. Each lookup
 * gets its own request id, so several can be in flight at once. productsByRequest holds each batch
 * of codes until its result arrives, then pairs it with the returned product ids.
 */
package com.telvolia.yldmapp.presenter;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcsappframework.entity.WSIResultPack;
import com.telvolia.mcsappframework.security.AesCipher;
import com.telvolia.yldmapp.R;
import com.telvolia.yldmapp.contract.view.UploadProductView;
import com.telvolia.yldmapp.model.impl.EBMIFServiceImpl;
import com.telvolia.yldmapp.model.impl.TWServiceImpl;

import java.util.ArrayList;

public class ProductPresenter implements ServiceCallback {
    private UploadProductView view;
    private EBMIFServiceImpl ebmifService;
    private TWServiceImpl twService;
    /**
     * Pending lookup batches are keyed by sequence number, which equals the request id minus
     * 105300.
     */
    private SparseArray<ArrayList<String>> productsByRequest;
    private int requestSeq;

    public ProductPresenter(UploadProductView view) {
        this.view = view;
        this.ebmifService = new EBMIFServiceImpl(this);
        this.twService = new TWServiceImpl(this);
        this.productsByRequest = new SparseArray<>();
    }

    // 每次查询使用独立的请求号（105300 + 序号），以便回调时取回对应的码列表
    public synchronized void findProductsByPieceCode(ArrayList<String> pieceCodes) {
        // An empty list sends nothing and leaves the sequence unchanged.
        if (pieceCodes.size() > 0) {
            // For example, the first call stores the codes under 1 and sends request 105301.
            productsByRequest.append(++requestSeq, pieceCodes);
            ebmifService.FindProductsByPieceCode(requestSeq + 105300, pieceCodes);
        }
    }

    //上传码
    public void uploadCodes(String recVouchId, ArrayList<String> pieceCodeList,String action){
        view.showLoading(R.string.loading);
        ebmifService.UploadCodes(1018, recVouchId, pieceCodeList,action);
    }

    @Override
    public void onFailure(int requestId, int errorCode, String errorInfo) {
        view.hideLoading();
        view.showError(errorInfo);
    }

    @Override
    public void onSuccess(int requestId, WSIResultPack resultPack) {
        view.hideLoading();
        if (requestId == 1018) {
            ArrayList<String> pieceCodeList = new Gson().fromJson(AesCipher.decrypt(resultPack.getResult()), new TypeToken<ArrayList<String>>() {
            }.getType());
            // The server return code goes to the view together with the decrypted list of piece
            // codes.
            view.onUpload(resultPack.getReturn(), pieceCodeList);
        } else if (requestId == 1056) {
            new Gson().toJson(resultPack);
        } else {
            // Any other request id is taken as a lookup. For example, 105301 minus 105300 gives
            // key 1, whose codes are passed along with the product ids and then removed from the
            // map.
            ArrayList<Integer> productIds = new Gson().fromJson(AesCipher.decrypt(resultPack.getResult()), new TypeToken<ArrayList<Integer>>() {
            }.getType());
            view.onReceiveProducts(productsByRequest.get(requestId - 105300), productIds);
            productsByRequest.remove(requestId - 105300);
        }
    }
}
