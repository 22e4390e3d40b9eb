/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps whichever
 * handler was there before. When a thread dies, it may record the filtered stack trace as a
 * "crash" error through DataStorage, depending on CollectorConfig.IS_CAPTURE. It then runs the
 * pause task and passes the same exception to the saved handler, so the earlier crash handling
 * still takes place.
 */
package com.iflytek.idata.util;

import android.content.Context;

import com.iflytek.idata.DataStorage;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.task.PauseTask;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandle implements Thread.UncaughtExceptionHandler {
    private Context mContext;
    private Thread.UncaughtExceptionHandler mExceptionHandler;
    private static ExceptionHandle mInstance;

    /**
     * The old default is saved before replacing it so uncaughtException can chain to it; the
     * context is stored only when this object actually becomes the default.
     */
    private ExceptionHandle(Context context) {
        //register 注册
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            //limit only register once
            mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            this.mContext = context.getApplicationContext();
        }
    }

    /**
     * 注册commonUtils，初始化，必须调用，否则无法进行收集
     *
     * @param context
     */
    public static void registerExceptionHandle(Context context) {
        // Only the first call creates the handler; later calls, even with a different context, do
        // nothing.
        if (mInstance == null) {
            mInstance = new ExceptionHandle(context);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (CollectorConfig.IS_CAPTURE) {
            String errorInfo = getErrorInfo(ex);
            ErrorEntity errorEntity = new ErrorEntity();
            // StringFilter strips punctuation such as parentheses and colons, so a frame like "at
            // Foo.bar(Foo.java:10)" is stored as "at Foo.barFoo.java10".
            errorEntity.msg = FucUtil.StringFilter(errorInfo);
            errorEntity.errorType = "crash";
            DataStorage.addError(mContext, errorEntity);
        }
        new PauseTask(mContext).appPause();
        if (null != mExceptionHandler) {
            // Delegating last lets the previously installed handler still terminate or report the
            // crash after the error has been stored.
            mExceptionHandler.uncaughtException(thread, ex);
        }
    }

    private String getErrorInfo(Throwable throwable) {
        if (throwable == null) {
            // A null throwable yields null, which StringFilter turns into an empty string because
            // Pattern.matcher throws on null and that exception is caught.
            return null;
        }
        String errorInfo = null;
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            printWriter.close();
            errorInfo = stringWriter.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return errorInfo;
    }
}
