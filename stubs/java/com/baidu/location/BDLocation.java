/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Only the members this app calls are written here.
 */
package com.baidu.location;

/** A location result. Only the street address is carried. */
public class BDLocation {
    private final String address;

    public BDLocation(String address) {
        this.address = address;
    }

    /** The street address, or "" when none is known. */
    public String getAddrStr() {
        return address;
    }
}
