package android.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Handler that runs on a HandlerThread of its own.
 */
public class ThreadedHandler extends Handler {

    private final HandlerThread mThread;

    private ThreadedHandler(HandlerThread thread, Handler.Callback callback) {
        super(thread.getLooper(), callback);
        mThread = thread;
    }

    public static ThreadedHandler create(String name, int priority, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return new ThreadedHandler(thread, callback);
    }

    /**
     * Handles the messages already due, then ends the thread.
     */
    public void stop() {
        mThread.quitSafely();
    }
}
