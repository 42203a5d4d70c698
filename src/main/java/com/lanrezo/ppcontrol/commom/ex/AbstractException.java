/*
 * Supplies empty before and after hooks for ExceptionDelegate, so a subclass needs to implement
 * only fix.
 */
package com.lanrezo.ppcontrol.commom.ex;

public abstract class AbstractException implements ExceptionDelegate {

    @Override
    public void before() {
    }

    @Override
    public void after() {
    }
}
