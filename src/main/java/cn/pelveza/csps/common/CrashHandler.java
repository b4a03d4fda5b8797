/*
 * Installs one shared process-wide handler for uncaught exceptions. init records the handler that
 * was installed before it and puts this one in its place. Each uncaught exception is then logged
 * with the thread name and passed on to that earlier handler, so normal crash handling still runs.
 */
package cn.pelveza.csps.common;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：先记日志，再交给系统默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // 已经装过时不再包一层，否则默认处理器会指向自己
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // Null when no default handler existed at init time; the exception is then only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
