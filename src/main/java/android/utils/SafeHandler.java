package android.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly: messages reach the owner while it lives.
 */
public abstract class SafeHandler<T> extends Handler {

    private final WeakReference<T> mOwner;

    protected SafeHandler(T owner) {
        mOwner = new WeakReference<T>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = mOwner.get();
        if (owner != null) {
            handleMessage(owner, msg);
        }
    }

    public abstract void handleMessage(T owner, Message msg);
}
