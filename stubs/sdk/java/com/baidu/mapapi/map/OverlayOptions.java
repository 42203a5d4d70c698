// Stand-in for Baidu Map SDK's OverlayOptions: the common type of everything added with
// BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
