/*
 * Threshold tests for map positions, each true when a coordinate difference or a computed distance
 * lies outside plus or minus DValue.
 */
package com.lanrezo.ppcontrol.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class CaculateUtil {
	/**
	 * 地图坐标数值差
	 */
	public static boolean CompareDValue(double latitudeAndLongitude, double DValue ) {
		// Same as |value| > DValue; a negative DValue makes every value, even 0, return true.
		if (latitudeAndLongitude > DValue || latitudeAndLongitude < -DValue) {
			return true;
		}else {
			return false;
		}  
	}
	
	
	/**
	 * 经纬度  距离
	 */
	public static boolean CompareDistance(LatLng precentLl, LatLng lastLl,double DValue ) {
		double distance = DistanceUtil.getDistance(precentLl, lastLl);
		if (distance > DValue || distance < -DValue) {
			return true;
		}else {
			return false;
		}  
	}

}
