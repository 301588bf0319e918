/*
 * Carries the options of a photo-taking screen as one Serializable object, so they travel in a
 * single Intent extra.
 */
package com.telvolia.mcsappframework.entity;

import java.io.Serializable;

/**
 * Settings of TakePhotoActivity, passed as the "TakePhotoParam" extra. Zero or null fields get
 * the activity's defaults.
 */
public class TakePhotoParam implements Serializable {

    /**
     * A new instance has every int at zero and every String null, so a caller sets only the values
     * that differ from the activity's defaults.
     */
    private int maxMember;
    private int picHight;
    private int picQuality;
    private String picPath;
    private String picPre;
    private String watermark;

    public int getMaxMember() {
        return maxMember;
    }

    public void setMaxMember(int maxMember) {
        this.maxMember = maxMember;
    }

    public int getPicHight() {
        return picHight;
    }

    public void setPicHight(int picHight) {
        this.picHight = picHight;
    }

    public int getPicQuality() {
        return picQuality;
    }

    public void setPicQuality(int picQuality) {
        this.picQuality = picQuality;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPicPre() {
        return picPre;
    }

    public void setPicPre(String picPre) {
        this.picPre = picPre;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }
}
