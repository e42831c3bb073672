/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Only the members this app calls are written here.
 */
package com.baidu.location;

/** Options of the location client. */
public class LocationClientOption {
    int scanSpan;
    boolean needAddress;

    /** Sets the scan span in milliseconds. The stand-in reports once per start or request. */
    public void setScanSpan(int scanSpanMillis) {
        this.scanSpan = scanSpanMillis;
    }

    /** Sets whether the result should carry the street address. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
