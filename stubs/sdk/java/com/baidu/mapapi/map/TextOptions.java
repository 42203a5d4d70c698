// Stand-in for Baidu Map SDK's TextOptions: a text label placed at a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

    private String text;

    public TextOptions fontSize(int fontSize) {
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        return this;
    }

    public TextOptions align(int alignX, int alignY) {
        return this;
    }

    public String getText() {
        return text;
    }
}
