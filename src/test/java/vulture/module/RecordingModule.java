/*
 * Stands in for an app module under one tag. The container delivers messages to onMessage, which
 * keeps a copy of each, with its sender, in two parallel lists. Tests query these lists by what
 * code. Recording and queries are synchronized because delivery may come from threads other than
 * the test's. The static helpers poll a condition while draining the Robolectric main looper and
 * sleeping, so work posted to the main thread keeps running while a test waits.
 */
package vulture.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import vulture.module.base.IModuleContainer;
import vulture.module.base.IValvirexModule;
import vulture.module.base.ModuleTag;

/**
 * A module of the app for one tag: it records each message it gets, with its sender.
 */
public class RecordingModule implements IValvirexModule {

    private final ModuleTag tag;
    private final List<Message> messages = new ArrayList<>();
    private final List<ModuleTag> senders = new ArrayList<>();
    public IModuleContainer container;
    public boolean destroyed;

    public RecordingModule(ModuleTag tag) {
        this.tag = tag;
    }

    @Override
    public ModuleTag getModuleTag() {
        return tag;
    }

    @Override
    public void setContainer(IModuleContainer container) {
        this.container = container;
    }

    @Override
    public synchronized void onMessage(ModuleTag from, Message msg) {
        // Stores a pooled copy, so later reuse of the original message leaves the record
        // unchanged; both lists grow together, so an index in one names the same delivery in the
        // other.
        messages.add(Message.obtain(msg));
        senders.add(from);
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    /**
     * Scans from the end so the newest message with that what wins; null if there is none.
     */
    public synchronized Message last(int what) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).what == what) {
                return messages.get(i);
            }
        }
        return null;
    }

    public synchronized ModuleTag sender(int what) {
        // The object last returns is the stored copy itself, so indexOf finds its own position;
        // with no such message, indexOf(null) gives -1 and get throws.
        return senders.get(messages.indexOf(last(what)));
    }

    public synchronized int count(int what) {
        int count = 0;
        for (Message message : messages) {
            count += message.what == what ? 1 : 0;
        }
        return count;
    }

    public synchronized void clear() {
        messages.clear();
        senders.clear();
    }

    /** Waits for a message of that what, running the main looper meanwhile. */
    public Message await(int what) {
        // Fails after waitUntil's ten seconds; the message returned is the newest of that what at
        // the moment it returns.
        waitUntil(tag + " gets " + what, () -> last(what) != null);
        return last(what);
    }

    /** Runs the main looper for a while and checks that no message of that what came. */
    public void assertNone(int what) {
        // Thirty rounds of draining plus a 10 ms sleep give other threads about 300 ms to deliver
        // anything before the check.
        for (int i = 0; i < 30; i++) {
            idleMain();
            sleep(10);
        }
        assertFalse(tag + " got " + what, last(what) != null);
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is ten seconds of wall time; a condition already true after the first drain
        // returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idleMain();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            sleep(10);
        }
    }

    public static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure instead of letting the wait go on.
            throw new AssertionError(e);
        }
    }
}
