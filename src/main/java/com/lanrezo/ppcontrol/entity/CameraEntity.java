/*
 * Carries one device between screens as a Parcelable. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order,
 * with online packed as a byte.
 */
package com.lanrezo.ppcontrol.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bound device from the device list. demo is the user's remark; "编辑备注名" is the placeholder
 * for no remark. power is the battery percent. A latitude and longitude of 0 mean no location.
 */
public class CameraEntity implements Parcelable {

    private String deviceId;
    private String deviceName;
    private String demo;
    /**
     * Battery percent as shown by CameraListAdapter; for example, 75 gives 电量 75%.
     */
    private int power;
    private double latitude;
    private double longitude;
    private String tag;
    private boolean online;

    /**
     * Empty constructor for building an entity field by field with the setters.
     */
    public CameraEntity() {
    }

    /**
     * The reads must follow writeToParcel field for field; a field added to one but not the other
     * shifts every value after it.
     */
    protected CameraEntity(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        demo = in.readString();
        power = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        tag = in.readString();
        // Any non-zero byte reads as online; writeToParcel only writes 1 or 0.
        online = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(demo);
        dest.writeInt(power);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(tag);
        dest.writeByte((byte) (online ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild entities, and arrays of them, from a Parcel.
     */
    public static final Creator<CameraEntity> CREATOR = new Creator<CameraEntity>() {
        @Override
        public CameraEntity createFromParcel(Parcel in) {
            return new CameraEntity(in);
        }

        @Override
        public CameraEntity[] newArray(int size) {
            return new CameraEntity[size];
        }
    };

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDemo() {
        return demo;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
