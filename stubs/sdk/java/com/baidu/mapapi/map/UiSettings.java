// Stand-in for Baidu Map SDK's UiSettings: which map gestures are allowed.
package com.baidu.mapapi.map;

public class UiSettings {

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
