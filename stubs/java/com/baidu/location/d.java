/*
 * Stand-in for the Baidu location SDK (com.baidu.location, under the obfuscated names the app
 * calls), which no package registry serves. Only the members this app calls are written here.
 */
package com.baidu.location;

/** Location listener (BDLocationListener). */
public interface d {
    /** Receives a location result on the main thread. */
    void a(BDLocation location);
}
