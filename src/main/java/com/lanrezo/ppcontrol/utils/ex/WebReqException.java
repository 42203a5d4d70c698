/*
 * Exception for failed network requests, carrying an optional error code and a message that the
 * overridden getMessage returns.
 */
package com.lanrezo.ppcontrol.utils.ex;

/**
 *
 * 网络请求异常，抛出该类
 *
 */

public class WebReqException extends Exception {

	private String message;
    private String code;


    public WebReqException(String message) {
        super(message);
        this.message = message;
    }

    /**
     * The message is not passed to super, so only the overridden getMessage sees it, and the
     * one-argument constructor leaves code null.
     */
    public WebReqException( String code,String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

}
