package vulture.stubs;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the push server, which is not rebuilt here.
 * <p>
 * A WebSocket server on 127.0.0.1 only, plain (ws://) or TLS (wss://) with a PKCS12 key pair:
 * {@link #KEY_STORE} is the one whose certificate the library bundles as websocket.cer.
 * A category message is one binary frame, first byte the category, the rest UTF-8 text.
 * It records each category message, echoes category 0, sends category messages to its
 * clients, and closes them with a code, or drops them without a close frame.
 */
public class PushServer extends WebSocketServer {

    /** The key pair of the stand-in; its certificate is src/main/resources/vulture/module/push/websocket.cer. */
    public static final String KEY_STORE = "stubs/push-server.p12";

    private static final char[] PASSWORD = "vulture".toCharArray();

    /** A category message that came in. */
    public static final class Received {
        public final int category;
        public final String text;

        Received(int category, String text) {
            this.category = category;
            this.text = text;
        }

        @Override
        public String toString() {
            return category + ":" + text;
        }
    }

    private final boolean secure;
    private final CountDownLatch started = new CountDownLatch(1);
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger opened = new AtomicInteger();
    private volatile boolean answerPings = true;

    private PushServer(boolean secure) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.secure = secure;
        setReuseAddr(true);
    }

    /**
     * Starts a server: plain where keyStore is null, else TLS with that PKCS12 key pair.
     */
    public static PushServer start(String keyStore) throws Exception {
        PushServer server = new PushServer(keyStore != null);
        if (keyStore != null) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                store.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(context));
        }
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("push server did not start");
        }
        return server;
    }

    public URI uri() {
        return URI.create((secure ? "wss" : "ws") + "://127.0.0.1:" + getPort() + "/push");
    }

    /** How many connections were opened so far. */
    public int opened() {
        return opened.get();
    }

    public List<Received> received(int category) {
        List<Received> list = new ArrayList<>();
        for (Received message : received) {
            if (message.category == category) {
                list.add(message);
            }
        }
        return list;
    }

    public void setAnswerPings(boolean answer) {
        answerPings = answer;
    }

    /** Sends a category message to every client. */
    public void send(int category, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[bytes.length + 1];
        frame[0] = (byte) category;
        System.arraycopy(bytes, 0, frame, 1, bytes.length);
        broadcast(frame);
    }

    /** Closes every client with a close frame of that code. */
    public void closeClients(int code, String reason) {
        for (WebSocket connection : getConnections()) {
            connection.close(code, reason);
        }
    }

    /** Drops every client without a close frame. */
    public void dropClients() {
        for (WebSocket connection : getConnections()) {
            connection.closeConnection(1006, "dropped");
        }
    }

    public void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        opened.incrementAndGet();
    }

    @Override
    public void onMessage(WebSocket connection, ByteBuffer message) {
        byte[] frame = new byte[message.remaining()];
        message.get(frame);
        if (frame.length == 0) {
            return;
        }
        int category = frame[0] & 0xFF;
        received.add(new Received(category, new String(frame, 1, frame.length - 1, StandardCharsets.UTF_8)));
        if (category == 0) {
            connection.send(frame);
        }
    }

    @Override
    public void onMessage(WebSocket connection, String message) {
        // plain text frames are not category messages
    }

    @Override
    public void onWebsocketPing(WebSocket connection, Framedata ping) {
        // With answerPings false no pong goes back; the library's default handler answers every
        // ping with a pong.
        if (answerPings) {
            super.onWebsocketPing(connection, ping);
        }
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket connection, Exception error) {
    }
}
