// Stand-in for Baidu Map SDK's GeoCoder. reverseGeoCode answers on the main thread (posted through a
// Handler) with the nearest entry of the place list read from "stubs/data/places.json" (relative to
// the working directory): a JSON array of {"street": "...", "lat": .., "lng": ..}. Like the real
// service, which covers China only, a point outside China's bounds, or a missing or unreadable list,
// gives a result with no address detail. destroy drops the listener, so no answer arrives after it.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GeoCoder {

    static final String PLACES_FILE = "stubs/data/places.json";

    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mListener = null;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = lookUp(point);
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        if (point.latitude < 3.8 || point.latitude > 53.6 || point.longitude < 73.5 || point.longitude > 135.1) {
            return new ReverseGeoCodeResult(null);
        }
        ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
        try {
            String json = new String(Files.readAllBytes(new File(PLACES_FILE).toPath()), StandardCharsets.UTF_8);
            JSONArray places = new JSONArray(json);
            double best = Double.MAX_VALUE;
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                double d = DistanceUtil.getDistance(point, new LatLng(place.getDouble("lat"), place.getDouble("lng")));
                if (d < best) {
                    best = d;
                    address.street = place.getString("street");
                }
            }
        } catch (Exception e) {
            return new ReverseGeoCodeResult(null);
        }
        return new ReverseGeoCodeResult(address);
    }
}
