// Stand-in for Baidu Map SDK's BaiduMap: keeps the overlays added and the map status, so they can be
// read back (nothing is drawn; the map settings are not kept).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final List<OverlayOptions> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus mapStatus = new MapStatus.Builder().build();

    BaiduMap() {
    }

    public void setMapType(int mapType) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setCompassEnable(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    /** The map moves straight to the new status. */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public List<OverlayOptions> getOverlays() {
        return overlays;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
