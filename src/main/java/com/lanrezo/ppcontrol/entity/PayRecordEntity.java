/*
 * Holds one payment record: goods name, price and time as text, and whether it was paid; only
 * getters exist.
 */
package com.lanrezo.ppcontrol.entity;

/**
 * 支付记录
 */
public class PayRecordEntity {
    private String goods;
    private String price;
    private String time;
    private boolean paid;

    public String getGoods() {
        return goods;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public boolean isPaid() {
        return paid;
    }
}
