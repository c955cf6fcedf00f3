/*
 * Writes bytes to a socket on a dedicated handler thread, so callers of write do not perform the
 * I/O themselves. open creates the thread and queues the socket, write queues payloads, and close
 * queues the shutdown that closes the socket and stops the thread. Messages are handled in order,
 * so payloads queued before close are written first.
 */
package vulture.module.push;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.utils.ThreadedHandler;

import com.valvirex.ws.Writer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Client writer<br>
 * use for android
 * 
 */
public class AndroidSocketWriter implements Writer, Handler.Callback {

	private static final int MESSAGE = 0;

	private static final int OPEN = 1;

	private static final int CLOSE = 2;

	private static final Logger logger = Logger.getLogger(AndroidSocketWriter.class.getName());

	private ThreadedHandler handler;

	private Socket socket;

	@Override
	public void write(byte[] payload) {
		// Writes made before open or after close are dropped because handler is null.
		if (handler != null)
			handler.obtainMessage(MESSAGE, payload).sendToTarget();
	}

	@Override
	public void close() {
		if (handler != null) {
			handler.obtainMessage(CLOSE).sendToTarget();
			// Nulling the field makes later writes no-ops even though the CLOSE message has not
			// run yet.
			handler = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MESSAGE) {
			if (socket != null) {
				try {
					OutputStream out = socket.getOutputStream();
					out.write((byte[]) msg.obj);
					out.flush();
				} catch (IOException e) {
					// A failed write is only logged, and later queued payloads are still
					// attempted.
					logger.log(Level.SEVERE, "write message failed!", e);
				}
			}
		} else if (msg.what == OPEN) {
			socket = (Socket) msg.obj;
		} else if (msg.what == CLOSE) {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					// NO OP
				}
				socket = null;
			}
			// The handler is taken from the message because close has already cleared the field.
			ThreadedHandler handler = (ThreadedHandler) msg.getTarget();
			handler.stop();
			return true;
		} else {
			return false;
		}
		return true;
	}

	public void open(Socket socket) {
		this.handler = ThreadedHandler.create("WebSokectWriter", Process.THREAD_PRIORITY_FOREGROUND, this);
		handler.obtainMessage(OPEN, socket).sendToTarget();
	}
}
