/*
 * Holds two groups of string settings, with payment entries in PayHideEntity and message texts in
 * MessageTip, each reached through a getter and setter pair. Both nested classes are non-static
 * inner classes, so creating one needs an enclosing CustomData instance.
 */
package com.lanrezo.ppcontrol.entity;

public class CustomData {
    private PayHideEntity paymodel;
/**
 * The field has the same name as its type, so inside CustomData the bare name MessageTip in an
 * expression refers to this field.
 */
private MessageTip MessageTip;

    public PayHideEntity getPaymodel() {
        return paymodel;
    }

    public void setPaymodel(PayHideEntity paymodel) {
        this.paymodel = paymodel;
    }

    public MessageTip getMessageTip() {
        return MessageTip;
    }

    public void setMessageTip(MessageTip messageTip) {
        MessageTip = messageTip;
    }

    public class MessageTip{
private String  NoLocationMsgTip ;
private String  DeviceOffline ;

        public String getNoLocationMsgTip() {
            return NoLocationMsgTip;
        }

        public void setNoLocationMsgTip(String noLocationMsgTip) {
            NoLocationMsgTip = noLocationMsgTip;
        }

        public String getDeviceOffline() {
            return DeviceOffline;
        }

        public void setDeviceOffline(String deviceOffline) {
            DeviceOffline = deviceOffline;
        }
    }
/**
 * Plain holder for three strings named wx, unipay and ali, with no checks on their values.
 */
public class PayHideEntity{
  private   String wx ;
private   String unipay ;
private   String ali ;

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getUnipay() {
        return unipay;
    }

    public void setUnipay(String unipay) {
        this.unipay = unipay;
    }

    public String getAli() {
        return ali;
    }

    public void setAli(String ali) {
        this.ali = ali;
    }
}
}
