/*
 * Builds a module container for tests the way an app would, with recording modules under the
 * activity-proxy and business tags. The network and push modules are added only on demand. Fields
 * are initialised in declaration order, so the container exists before record registers the two
 * recorders. Messages sent through send always name the activity-proxy tag as their sender. Tests
 * add their own modules first, then call connectPush or startPush, and call stop at the end, which
 * shuts push down before destroying every module and the server.
 */
package vulture.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;

import vulture.module.base.ModuleTag;
import vulture.module.network.NetworkModule;
import vulture.module.push.PushModule;
import vulture.stubs.PushServer;

/**
 * A container as an app builds it: the library's modules, and recording modules for the app's tags.
 */
public class Harness {

    public final Application context = RuntimeEnvironment.getApplication();
    public final VultureModuleContainer container = new VultureModuleContainer();
    public final RecordingModule proxy = record(ModuleTag.ACTIVITY_PROXY_MODULE);
    public final RecordingModule business = record(ModuleTag.BUSINESS_MODULE);
    public PushModule push;

    public RecordingModule record(ModuleTag tag) {
        RecordingModule module = new RecordingModule(tag);
        container.addModule(module);
        return module;
    }

    /** Adds the network and push modules and starts push at that URI; returns once it is connected. */
    public void connectPush(URI uri) {
        startPush(uri);
        // Blocks until the proxy recorder holds a message with what 1000, failing after
        // waitUntil's ten seconds, and requires its bundle to report the loopback local address.
        assertEquals("127.0.0.1", proxy.await(1000).getData().getString("localAddress"));
    }

    public void startPush(URI uri) {
        container.addModule(new NetworkModule(context));
        push = new PushModule(context);
        container.addModule(push);
        send(ModuleTag.PUSH_MODULE, 4000, uri);
        // Advances the main looper by 500 ms of virtual time so that delayed work the new modules
        // posted to the main thread gets to run.
        idleFor(500);
    }

    public void send(ModuleTag to, int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        send(to, message);
    }

    public void send(ModuleTag to, Message message) {
        container.sendMessage(ModuleTag.ACTIVITY_PROXY_MODULE, to, message);
    }

    /** Stops push, so that no connection outlives the test. */
    public void stop(PushServer server) {
        if (push != null) {
            send(ModuleTag.PUSH_MODULE, 4002, null);
            // Drains the main looper so the stop message is handled before the modules are
            // destroyed.
            RecordingModule.idleMain();
        }
        container.destroyModules();
        server.shutdown();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
