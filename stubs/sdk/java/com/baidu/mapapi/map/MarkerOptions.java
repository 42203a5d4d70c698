// Stand-in for Baidu Map SDK's MarkerOptions: a pin at a position; several icons are shown in turn,
// switching every period.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private ArrayList<BitmapDescriptor> icons;
    private int period;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public int getPeriod() {
        return period;
    }
}
