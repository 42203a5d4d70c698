// Stand-in for Baidu Map SDK's BitmapDescriptorFactory. Nothing is decoded, so it works before any
// Context exists (the app calls it from field initialisers).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
