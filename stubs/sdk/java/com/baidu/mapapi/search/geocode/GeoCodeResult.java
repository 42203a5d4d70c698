// Stand-in for Baidu Map SDK's GeoCodeResult (address to point). The stand-in never produces one.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
