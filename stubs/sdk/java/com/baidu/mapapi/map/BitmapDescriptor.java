// Stand-in for Baidu Map SDK's BitmapDescriptor: an image for a map marker (nothing is drawn).
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
