package com.valvirex.ws;

import java.net.InetAddress;

/**
 * What a WebSocketClient reports about its connection.
 */
public interface ConnectorListener {

    void onConnect(InetAddress localAddress);

    void onDisconnect(int code, String message);

    /**
     * A category message: a binary frame whose first byte is the category.
     */
    void onMessage(int category, String message);

    void onError(int code, String message);

    void onText(String text);

    void onPong();
}
