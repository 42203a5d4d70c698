/*
 * Holds one reminder message with its id, title, content and time, plus the id and name of the
 * device it concerns; only getters exist, so callers read it but cannot set it.
 */
package com.lanrezo.ppcontrol.entity;

/**
 * 提醒消息
 */
public class MessageEntity {
    private Integer id;
    private String title;
    private String content;
    private String time;
    private String deviceId;
    private String deviceName;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
