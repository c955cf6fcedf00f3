package vulture.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.MakeCallResult;
import com.valvirex.shared.call.PeerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import vulture.module.VultureModuleContainer;
import vulture.module.audio.AudioModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.IValvirexModule;
import vulture.module.base.ModuleTag;
import vulture.module.call.CallModule;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.network.NetworkModule;
import vulture.module.push.PushModule;
import vulture.stubs.PushServer;

/**
 * The library at work, with Robolectric as the Android host and the push server and engine stand-ins.
 * Not part of the test suite; run it with
 * {@code mvn -q test -Dtest=VultureExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class VultureExample {

    /** The app's own module: it prints each message it gets. */
    static class PrintingModule implements IValvirexModule {
        private final ModuleTag tag;
        private final Map<Integer, Message> seen;

        PrintingModule(ModuleTag tag, Map<Integer, Message> seen) {
            this.tag = tag;
            this.seen = seen;
        }

        @Override
        public ModuleTag getModuleTag() {
            return tag;
        }

        @Override
        public void setContainer(IModuleContainer container) {
        }

        @Override
        public void onMessage(ModuleTag from, Message msg) {
            System.out.println(tag + " <- " + from + ": what=" + msg.what
                    + (msg.obj != null ? " obj=" + msg.obj : "") + (msg.peekData() != null ? " data=" + msg.getData() : ""));
            seen.put(msg.what, Message.obtain(msg));
        }

        @Override
        public void destroy() {
        }
    }

    @Test
    public void run() throws Exception {
        Logger.getLogger("").setLevel(Level.WARNING);
        PushServer server = PushServer.start(null);
        CallSdkJni.initNativeLibraries();

        Context context = RuntimeEnvironment.getApplication();
        Map<Integer, Message> seen = new ConcurrentHashMap<>();
        VultureModuleContainer container = new VultureModuleContainer();
        container.addModule(new PrintingModule(ModuleTag.ACTIVITY_PROXY_MODULE, seen));
        container.addModule(new PrintingModule(ModuleTag.BUSINESS_MODULE, seen));
        container.addModule(new NetworkModule(context));
        container.addModule(new PushModule(context));
        CallModule call = new CallModule(context);
        container.addModule(call);
        container.addModule(new AudioModule(context));

        System.out.println("== start push at " + server.uri());
        send(container, ModuleTag.PUSH_MODULE, 4000, server.uri());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        runUntil(() -> seen.containsKey(1000));

        System.out.println("== call config, then prepare a call");
        send(container, ModuleTag.CALL_MODULE, 4020, "{\"server\":\"127.0.0.1\"}");
        call.prepareCall(false, "bob@SOFT", PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo, "Bob", "1001",
                "local", "");
        runUntil(() -> seen.containsKey(3038));
        MakeCallResult result = seen.get(3038).getData().getParcelable("prepareCallResult");
        System.out.println("== prepared: " + result + ", call index " + result.getCallIndex());

        System.out.println("== the far side: connected");
        int callIndex = result.getCallIndex();
        server.send(1, "onCallStateChanged {\"callIndex\":" + callIndex + ",\"state\":\"CALL_STATE_CONNECTED\"}");
        runUntil(() -> call.getOngoingSession() != null);
        System.out.println("== the far side: disconnected");
        server.send(1, "onCallStateChanged {\"callIndex\":" + callIndex + ",\"state\":\"CALL_STATE_DISCONNECTED\"}");
        runUntil(() -> !call.isInCall());

        System.out.println("== signaling that the server received:");
        for (PushServer.Received message : server.received(1)) {
            System.out.println("   " + message.text);
        }
        send(container, ModuleTag.PUSH_MODULE, 4002, null);
        shadowOf(Looper.getMainLooper()).idle();
        container.destroyModules();
        server.shutdown();
    }

    private static void send(VultureModuleContainer container, ModuleTag to, int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        container.sendMessage(ModuleTag.ACTIVITY_PROXY_MODULE, to, message);
    }

    /** Runs the main looper until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new IllegalStateException("the example did not get where it waited for");
        }
    }
}
