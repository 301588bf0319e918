/*
 * Holds one version record from the update check, with getters only.
 */
package com.telvolia.mcsappframework.entity;

import java.io.Serializable;

/**
 * Latest version record returned by the version check; field names are the JSON keys.
 */
public class AppVersion implements Serializable {

    /**
     * There are no setters or constructor arguments, so these fields get values only by reflective
     * deserialization; renaming one breaks its key.
     */
    private String AppCode;
    private String AppDownloadURL;
    private String VersionName;
    private int CurrentVersion;
    private int MiniVersion;
    private String PublishRemark;

    public String getAppCode() {
        return AppCode;
    }

    public String getAppDownloadURL() {
        return AppDownloadURL;
    }

    public String getVersionName() {
        return VersionName;
    }

    public int getCurrentVersion() {
        return CurrentVersion;
    }

    public int getMiniVersion() {
        return MiniVersion;
    }

    public String getPublishRemark() {
        return PublishRemark;
    }
}
