/*
 * Tests PushModule against a local WebSocket server that is started before each test and stopped
 * after it, with the proxy getting 1000 when a connection opens and 1001 when it closes. A
 * connection opens only once 4000 has given the URI and the network module has reported a network.
 * Outgoing module messages reach the server tagged with a category, and each incoming category
 * goes to the call module, business or proxy. Close codes 4001 and 4003 post a kicked-out 1006 and
 * stop reconnecting, while other closes reconnect after a delay and a dropped connection
 * reconnects at once. Further tests cover keep-alive pings and which certificate a wss connection
 * accepts.
 */
package vulture.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vulture.module.RecordingModule.waitUntil;

import android.os.Message;

import com.valvirex.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vulture.module.Harness;
import vulture.module.RecordingModule;
import vulture.module.base.ModuleTag;
import vulture.module.network.NetworkModule;
import vulture.stubs.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {

    private final Harness app = new Harness();
    /**
     * Records what is sent to the call module, so category 1 dispatch can be checked.
     */
    private final RecordingModule call = app.record(ModuleTag.CALL_MODULE);
    private PushServer server;

    @Before
    public void startServer() throws Exception {
        server = PushServer.start(null);
    }

    @After
    public void stop() {
        app.stop(server);
    }

    @Test
    public void connectsOnceStartedWithNetworkAndStops() {
        app.container.addModule(new NetworkModule(app.context));
        app.push = new PushModule(app.context);
        app.container.addModule(app.push);
        app.send(ModuleTag.PUSH_MODULE, 4000, server.uri());
        // No 1000 yet: the module waits for the network report before it connects.
        app.proxy.assertNone(1000);

        Harness.idleFor(500); // the network module reports the network: 2000
        assertEquals("127.0.0.1", app.proxy.await(1000).getData().getString("localAddress"));
        assertEquals(1, server.opened());

        app.send(ModuleTag.PUSH_MODULE, 4002, null);
        app.proxy.await(1001);
        // The server notices the close on its own thread, so the test polls instead of asserting
        // at once.
        waitUntil("the server sees the client go", () -> server.getConnections().isEmpty());
    }

    @Test
    public void sendsEachMessageWithItsCategory() {
        app.connectPush(server.uri());
        app.send(ModuleTag.PUSH_MODULE, 1005, "signaling");
        // 1005 goes out as category 1 and 4901 as category 0, which the server echoes back.
        app.send(ModuleTag.PUSH_MODULE, 4901, "echo");
        Message register = Message.obtain();
        register.what = 4003;
        register.getData().putString(PushConst.KEY_PUSH_UNIQUE, "register");
        // 4003 and 4008 both go out as category 3, with the KEY_PUSH_UNIQUE string as text.
        app.send(ModuleTag.PUSH_MODULE, register);
        Message ack = Message.obtain();
        ack.what = 4008;
        ack.getData().putString(PushConst.KEY_PUSH_UNIQUE, "ack");
        app.send(ModuleTag.PUSH_MODULE, ack);
        app.push.sendATmsgtoWS("autotest");

        // Polls only categories 3 and 201, then checks the others after the wait.
        waitUntil("all messages reach the server", () -> server.received(3).size() == 2
                && server.received(201).size() == 1);
        assertEquals("[1:signaling]", server.received(1).toString());
        assertEquals("[0:echo]", server.received(0).toString());
        assertEquals("[3:register, 3:ack]", server.received(3).toString());
        assertEquals("[201:autotest]", server.received(201).toString());

        // not connected: the message is dropped
        app.send(ModuleTag.PUSH_MODULE, 4002, null);
        app.send(ModuleTag.PUSH_MODULE, 1005, "late");
        // With the connection closed the late 1005 gives no 1008 on the proxy, and the server's
        // category 1 count stays at 1.
        app.proxy.assertNone(1008);
        assertEquals(1, server.received(1).size());
    }

    @Test
    public void dispatchesEachCategoryToItsModule() {
        app.connectPush(server.uri());
        server.send(1, "signaling");
        server.send(2, "business");
        server.send(3, "notification");
        server.send(20, "bind");
        server.send(200, "debug");
        server.send(201, "autotest");
        server.send(0, "echo");

        // Category 1 goes to the call module as 1005; 2, 3 and 20 go to business as 1002, 1003 and
        // 1004; 200 goes to business as 1099; 201 goes to the proxy as 201.
        assertEquals("signaling", call.await(1005).obj);
        assertEquals("business", app.business.await(1002).obj);
        assertEquals("notification", app.business.await(1003).obj);
        assertEquals("bind", app.business.await(1004).obj);
        assertEquals("debug", app.business.await(1099).obj);
        assertEquals("autotest", app.proxy.await(201).obj);
        // The debug message reaches business exactly once and the proxy not at all.
        app.proxy.assertNone(1099);
        assertEquals(1, app.business.count(1099));
    }

    @Test
    public void kickedOutByTheServerItStopsReconnecting() {
        app.connectPush(server.uri());
        server.closeClients(4001, "login from another device");
        app.proxy.await(1001);
        Harness.idleFor(1000);
        Message kickedOut = app.business.await(1006);
        // arg1 holds the dialog string for the close reason and arg2 the close code, posted once
        // the clock has moved 1000 ms after the close.
        assertEquals(R.string.dialog_kicked_out_content, kickedOut.arg1);
        assertEquals(4001, kickedOut.arg2);

        app.proxy.clear();
        app.business.clear();
        // A new 4000 connects again after a kick-out; only automatic reconnection stops.
        app.send(ModuleTag.PUSH_MODULE, 4000, server.uri());
        app.proxy.await(1000);
        server.closeClients(4003, "invalid security key");
        app.proxy.await(1001);
        Harness.idleFor(1000);
        kickedOut = app.business.await(1006);
        assertEquals(R.string.dialog_kicked_out_security_key_invalid, kickedOut.arg1);
        assertEquals(4003, kickedOut.arg2);

        app.proxy.clear();
        Harness.idleFor(60000);
        app.proxy.assertNone(1000);
        // Even after 60 s no further connection opens: two in all, the first and the one after
        // 4000.
        assertEquals(2, server.opened());
    }

    @Test
    public void reconnectsAfterTheDelayOrAtOnceWhenDropped() {
        app.connectPush(server.uri());
        server.closeClients(1001, "going away");
        app.proxy.await(1001);
        app.proxy.clear();
        // After a close with code 1001 nothing reconnects by 1900 ms, and a new connection opens
        // by 2000 ms.
        Harness.idleFor(1900);
        app.proxy.assertNone(1000);
        Harness.idleFor(100);
        app.proxy.await(1000);
        assertEquals(2, server.opened());

        app.proxy.clear();
        // Closing without a close frame reconnects without the clock moving on, giving a third
        // connection.
        server.dropClients();
        app.proxy.await(1001);
        app.proxy.await(1000);
        assertEquals(3, server.opened());
    }

    @Test
    public void missedPongReconnectsAndPongKeepsTheConnection() throws Exception {
        PushServer silent = PushServer.start(null);
        // A second server that ignores pings, with its own Harness, so both clients run side by
        // side and only one goes unanswered.
        silent.setAnswerPings(false);
        Harness other = new Harness();
        try {
            app.connectPush(server.uri());
            other.connectPush(silent.uri());
            app.send(ModuleTag.PUSH_MODULE, 4006, null);
            other.send(ModuleTag.PUSH_MODULE, 4006, null);
            RecordingModule.idleMain();
            Thread.sleep(25500); // the keep-alive timeout
            other.proxy.await(1001);
            waitUntil("a new connection", () -> silent.opened() == 2);
            // The client whose server answered the pings never saw 1001 and kept its single
            // connection.
            assertEquals(0, app.proxy.count(1001));
            assertEquals(1, server.opened());
        } finally {
            other.stop(silent);
        }
    }

    @Test
    public void wssTrustsOnlyTheBundledCertificate() throws Exception {
        // KEY_STORE is the key pair whose certificate the module bundles, while the other server
        // uses a different key pair.
        PushServer secure = PushServer.start(PushServer.KEY_STORE);
        PushServer other = PushServer.start("src/test/resources/other-server.p12");
        Harness second = new Harness();
        try {
            app.connectPush(secure.uri());
            assertTrue(secure.uri().toString().startsWith("wss://"));
            // Started without waiting for a connection: the second client gets 1001 and never 1000
            // from the server with the other certificate.
            second.startPush(other.uri());
            second.proxy.await(1001);
            assertEquals(0, second.proxy.count(1000));
        } finally {
            second.stop(other);
            secure.shutdown();
        }
    }
}
