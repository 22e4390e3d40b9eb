/*
 * Installs a process-wide default handler for uncaught exceptions that wraps whatever handler was
 * set before it. Each uncaught throwable is logged through AppLogger and then passed on to that
 * earlier handler.
 */
package unnamed;

import android.content.Context;

/**
 * 未捕获异常记录：打印异常日志后交给原有的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    public static synchronized void install(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Returning here stops a second install from wrapping one CrashHandler in another, which
        // would log each crash twice.
        if (current instanceof CrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppLogger.logThrowable(TAG, "uncaught exception in " + thread.getName(), ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
