package com.lanrezo.ppcontrol.entity;

/**
 * A device command. The camera page fills it and posts its fields to the device command API; a
 * pushed message carries the same shape, where from names the sending device and content holds
 * its battery percent as text.
 */
public class Cmd {
    private String content;
    private String from;
    private String plat;
    private int system;
    private String to;
    private int type;
    private int code;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
