package com.telvolia.mcsappframework.entity;

import java.io.Serializable;

/**
 * Result pack read from the JSON inside the SOAP reply; field names are the JSON keys.
 */
public class WSIResultPack implements Serializable {

    /**
     * Capitalised field names stay as they are because they must equal the JSON keys. Renaming one
     * leaves it unset.
     */
    private int Sequence;
    private int Return;
    private String ReturnInfo;
    private String Result;

    public int getSequence() {
        return Sequence;
    }

    public int getReturn() {
        return Return;
    }

    public String getReturnInfo() {
        return ReturnInfo;
    }

    public String getResult() {
        return Result;
    }
}
