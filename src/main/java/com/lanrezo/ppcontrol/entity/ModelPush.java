package com.lanrezo.ppcontrol.entity;

/**
 * A pushed message: status tells its kind (14 alarm, 12 device change, -2 short message) and
 * message holds its text.
 */
public class ModelPush {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
