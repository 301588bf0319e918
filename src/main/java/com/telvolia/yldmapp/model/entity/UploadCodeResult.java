/*
 * Summarises a code upload: how many codes were processed, how many succeeded, and a list of
 * errors.
 */
package com.telvolia.yldmapp.model.entity;

import java.util.ArrayList;

public class UploadCodeResult {

    /**
     * ProcessQuantity : 0
     * SuccessQuantity : 0
     * ErrorCodes : [{}]
     */

    private double processQuantity;
    private double successQuantity;
    /**
     * Starts as an empty list, so getErrorCodes stays non-null unless setErrorCodes passes null;
     * the getter returns this list itself.
     */
    private ArrayList<UploadErrorInfo> errorCodes = new ArrayList<>();

    public ArrayList<UploadErrorInfo> getErrorCodes() {
        return errorCodes;
    }

    public double getProcessQuantity() {
        return processQuantity;
    }

    public double getSuccessQuantity() {
        return successQuantity;
    }

    public void setErrorCodes(ArrayList<UploadErrorInfo> errorCodes) {
        this.errorCodes = errorCodes;
    }

    public void setProcessQuantity(double processQuantity) {
        this.processQuantity = processQuantity;
    }

    public void setSuccessQuantity(double successQuantity) {
        this.successQuantity = successQuantity;
    }
}
