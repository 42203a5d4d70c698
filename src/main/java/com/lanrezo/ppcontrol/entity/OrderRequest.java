/*
 * Collects the fields for creating an order; it has setters but no getters, so code here only
 * fills it.
 */
package com.lanrezo.ppcontrol.entity;

/**
 * 创建订单请求，作为JSON请求体发送
 */
public class OrderRequest {
    /**
     * The goods id and pay method are Integer, so an unset one stays null rather than 0.
     */
    private Integer gid;//商品id
    private Integer pid;//支付方式：0 支付宝，1 微信，2 银联
    private String plat;
    private String sys;
    private String tag;

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
