/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Only the members this app calls are written here.
 */
package com.baidu.location;

/** Location listener. */
public interface BDLocationListener {
    /** Receives a location result on the main thread. */
    void onReceiveLocation(BDLocation location);
}
