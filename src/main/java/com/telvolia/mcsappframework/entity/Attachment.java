/*
 * Describes one downloadable file by address, name, extension and size; Serializable so it can
 * travel in an Intent or Bundle.
 */
package com.telvolia.mcsappframework.entity;

import java.io.Serializable;

/**
 * A file to download: its address, name, extension and size.
 */
public class Attachment implements Serializable {

    private String attName;
    private String extName;
    private String attUri;
    /**
     * Written through setFileSize; this class has no getter for it.
     */
    private int fileSize;

    public String getAttName() {
        return attName;
    }

    public void setAttName(String attName) {
        this.attName = attName;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getAttUri() {
        return attUri;
    }

    public void setAttUri(String attUri) {
        this.attUri = attUri;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
