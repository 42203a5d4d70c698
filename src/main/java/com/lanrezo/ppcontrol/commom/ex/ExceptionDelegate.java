package com.lanrezo.ppcontrol.commom.ex;

/**
 * 异常处理委托
 */
public interface ExceptionDelegate {
    /**
     * 异常处理之前的动作
     */

    void before();
    /**
     * 实施处理
     */
    boolean fix(Thread thread, Throwable throwable);

    /**
     * 异常处理之后的动作
     */
    void after();
}
