/*
 * Holds customer-service contact details: a code, the service hours as one range string, a phone
 * number and a message, readable only through getters.
 */
package com.lanrezo.ppcontrol.entity;

/**
 * 客服信息
 */
public class CustomerEntity {
    private String code;
    private String rangeTime;//格式如：10:00-18:00
    private String phone;
    private String message;

    public String getCode() {
        return code;
    }

    public String getRangeTime() {
        return rangeTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getMessage() {
        return message;
    }
}
