/*
 * The earlier handler is read when the object is built, so it must be built before it replaces the
 * default. The log tag is the package name.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/** Logs an uncaught exception's trace, then hands it on to the default handler that was in place before. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private final String tag;

    public CrashHandler(Context context) {
        tag = context.getPackageName();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e(tag, "Uncaught exception in " + thread.getName(), error);
        // With no earlier handler it only logs, and the thread then ends.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
