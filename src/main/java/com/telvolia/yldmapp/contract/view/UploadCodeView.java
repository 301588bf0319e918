/*
 * Screen contract that receives one UploadCodeResult, besides the shared BaseView callbacks.
 */
package com.telvolia.yldmapp.contract.view;

import com.telvolia.yldmapp.model.entity.UploadCodeResult;

public interface UploadCodeView extends BaseView {
    void onReceiveUploadCodeResult(UploadCodeResult uploadCodeResult);
}
