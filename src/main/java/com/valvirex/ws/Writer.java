package com.valvirex.ws;

import java.net.Socket;

/**
 * Writes the frames of a WebSocket connection to its socket.
 */
public interface Writer {

    void open(Socket socket);

    void write(byte[] payload);

    void close();
}
