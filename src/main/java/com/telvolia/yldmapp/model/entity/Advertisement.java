/*
 * Serializable holder for an advertisement entry: an image address, a numeric notice id and a
 * target address, each read and written through plain accessors with no checks.
 */
package com.telvolia.yldmapp.model.entity;

import java.io.Serializable;

public class Advertisement implements Serializable {
    private String ImageURL;
    private int NoticeID;
    private String URL;

    public String getImageURL() {
        return ImageURL;
    }

    public int getNoticeID() {
        return NoticeID;
    }

    public String getURL() {
        return URL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public void setNoticeID(int noticeID) {
        NoticeID = noticeID;
    }

    public void setURL(String uRL) {
        URL = uRL;
    }

}
