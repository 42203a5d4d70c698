package com.lanrezo.ppcontrol.entity;

/**
 * Reply of the live/play request: the stream address, the device type (1 plays as FLV live) and
 * whether the device is online.
 */
public class PlayEntity {

    private String playUrl;
    private int deviceType;
    private boolean online;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
