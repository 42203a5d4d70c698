/*
 * Becomes the process-wide default uncaught-exception handler and sends each uncaught throwable
 * through a delegate in the order before, fix, after. init must run before any uncaught exception,
 * because both the delegate and the previous default handler are set there.
 */
package com.lanrezo.ppcontrol.commom.ex;

/**
 *异常处理
 */
public class AppExceptionHandle implements Thread.UncaughtExceptionHandler{
    private static AppExceptionHandle appExceptionHandle = new AppExceptionHandle();
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    private ExceptionDelegate exceptionDelegate;
    private AppExceptionHandle(){}

    public static synchronized AppExceptionHandle getInstance() {
       return appExceptionHandle == null ? new AppExceptionHandle():appExceptionHandle;
    }

    public void init(ExceptionDelegate exceptionDelegate){
        // Kept so that throwables the delegate does not fix still reach the handler that was
        // installed before.
        uncaughtExceptionHandler = Thread
                .getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);
        this.exceptionDelegate=exceptionDelegate;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        exceptionDelegate.before();
        boolean fix=exceptionDelegate.fix(thread,throwable);
        exceptionDelegate.after();
        //系统默认拦截器处理
        if(!fix) {
            uncaughtExceptionHandler.uncaughtException(thread,throwable);
        }
    }
}
