package com.telvolia.mcsappframework.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A cached preference value with the time it stays valid until.
 */
public class SPCache implements Serializable {

    /**
     * Any value fits here, but serialising an SPCache throws NotSerializableException unless
     * cacheValue is itself Serializable.
     */
    private Object cacheValue;
    private Date usefulTime;

    public Object getCacheValue() {
        return cacheValue;
    }

    public void setCacheValue(Object cacheValue) {
        this.cacheValue = cacheValue;
    }

    public Date getUsefulTime() {
        return usefulTime;
    }

    public void setUsefulTime(Date usefulTime) {
        this.usefulTime = usefulTime;
    }
}
