/*
 * Keeps one websocket connection to the push server open and routes traffic between it and the
 * other modules in the container. Two handlers run on the looper of the thread that builds the
 * module. moduleHandler receives messages from other modules and from this module's own timers,
 * and socketHandler receives WebSocketClient callbacks re-posted as Messages. A connection is
 * attempted only while startup (set by BS_START_PUSH, which also supplies the URI) and hasNetwork
 * (set by NW_CHANGED) are both true. A keep-alive ping, sent only while the app is in front,
 * forces a reconnect when no pong arrives in time, and a closed socket is retried with back-off
 * except for close codes 4001 and 4003.
 */
package vulture.module.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.Message;

import com.valvirex.core.R;
import com.valvirex.shared.Msg;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.ws.ConnectorListener;
import com.valvirex.ws.WebSocketClient;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;

import vulture.module.base.IValvirexModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

public class PushModule implements IValvirexModule, ConnectorListener {
	private static final Logger LOGGER = Logger.getLogger(PushModule.class
			.getName());

	/**
	 * Held weakly so the module does not keep the Context alive; it is read only by checkrunning.
	 */
	private WeakReference<Context> mContext;
	private IModuleContainer container;

	/**
	 * Atomic because the keep-alive timer threads read it; it becomes true only on WS_ACTIVE and
	 * is cleared by disconnect, WS_INACTIVE and destroy.
	 */
	private AtomicBoolean isWSActive = new AtomicBoolean(false);
	/**
	 * While false, tryConnect does nothing and WS_INACTIVE schedules no retry; cleared by
	 * BS_STOP_PUSH, destroy, and close codes 4001 and 4003.
	 */
	private boolean startup;
	/**
	 * Starts false, so nothing connects until a NW_CHANGED message reports an active network.
	 */
	private boolean hasNetwork;

	/**
	 * True from client.connect until WS_ACTIVE or WS_INACTIVE. With isWSActive it gives three
	 * states: disconnected (both false), connecting, or connected.
	 */
	private boolean isConnecting = false;

	/**
	 * Count of consecutive failed connects that feeds timeOfDelay; reset to 0 on WS_ACTIVE.
	 */
	private int retryCount = 0;
	/**
	 * Schedules reTryJob and the delayed kicked-out notices; callers remove reTryJob before
	 * posting it so at most one retry is pending.
	 */
	private Handler handler;
	private Runnable reTryJob;
	private URI uri;
	private Handler moduleHandler, socketHandler;
	private CallState mCallState = CallState.CALL_STATE_IDLE;

	private Timer kaPingTimer = new Timer();
	private Timer kaPongTimer = new Timer();

	/**
	 * Ping interval in ms; the 25000 ms pong timeout below is shorter, so each timeout check fires
	 * before the next ping.
	 */
	private int WSKeepAliveTimer = 30000;
	private int WSKeepAliveTimeout = 25000;
	private long pingTime = 0;
	/**
	 * Set true when a ping is sent and cleared by onPong only for a pong within WSKeepAliveTimeout
	 * of that ping.
	 */
	private boolean isTimeout = true;

	/**
	 * Runs on the kaPingTimer thread and only queues a ping, addressed to this module's own tag,
	 * when checkrunning reports the app in front, so no pings go out while it is in the
	 * background.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			boolean isRoot = checkrunning();

			if (isRoot) {
				Message msgPing = Message.obtain();
				msgPing.what = Msg.Business.BS_WS_PING; // send ping
				sendModuleMessage(ModuleTag.PUSH_MODULE, msgPing);
			}

		}
	};

	private WebSocketClient client;

	public PushModule(Context ctx) {
		this.mContext = new WeakReference<Context>(ctx);
		// Only the bundled server certificate is trusted
		WebSocketClient.setTrustManagers(new TrustManager[] { new VultureTrustManager() });
		// Created here so that both message streams are handled on this thread's looper, one
		// message at a time.
		moduleHandler = new Handler(new ModuleMSGProcessor());
		socketHandler = new Handler(new SocketMSGProcessor());
		handler = new Handler();
		client = new WebSocketClient();
		client.addListener(this);
		reTryJob = new Runnable() {

			@Override
			public void run() {
				tryConnect();
			}
		};
		// First ping check after 10000 ms, then one every 30000 ms until destroy cancels the
		// timer; a cancelled Timer cannot schedule again.
		kaPingTimer.schedule(task, 10000l, this.WSKeepAliveTimer);
	}

	public void setUri(String socketUri) {
		// URI.create throws IllegalArgumentException on a malformed string; a later BS_START_PUSH
		// replaces this value with its own URI.
		this.uri = URI.create(socketUri);
	}

	@Override
	public void destroy() {
		// startup is cleared before client.disconnect so any close callback that follows schedules
		// no retry.
		startup = false;
		handler.removeCallbacks(reTryJob);
		kaPingTimer.cancel();
		kaPongTimer.cancel();
		isWSActive.set(false);
		client.disconnect();
	}

	@Override
	public ModuleTag getModuleTag() {
		return ModuleTag.PUSH_MODULE;
	}

	@Override
	public void setContainer(IModuleContainer container) {
		this.container = container;
	}

	public boolean isWebSocketConnected() {
		return isWSActive();
	}

	public boolean isWSActive() {
		return isWSActive.get();
	}

	private void tryConnect() {
		// The guard stops overlapping connects; the outcome arrives later through onConnect or
		// onDisconnect.
		if (!isWSActive() && !isConnecting) {
			if (startup && hasNetwork) {
				isConnecting = true;
				client.connect(new AndroidSocketWriter(), uri, null);
			} else {
				LOGGER.info("tryConnect is called when startup is " + startup + ", " + " hasNetwork is "
						+ hasNetwork);
			}
		} else {
			LOGGER.info("Duplicated tryConnect has been called");
		}
	}

	private void disconnect() {
		// Calling it when already disconnected is a logged no-op.
		if (!(isWSActive() || isConnecting)) {
			LOGGER.info("disconnect has been called when I am in DISCONNECTED");
			return;
		}
		// State is cleared and WS_INACTIVE broadcast before closing. The client's later close
		// callback then finds the module disconnected and takes the early return in
		// SocketMSGProcessor, so no retry is scheduled.
		isWSActive.set(false);
		isConnecting = false;

		Message msg = Message.obtain();
		msg.what = Msg.Push.WS_INACTIVE; // disconnected
		broadcastModuleMessage(msg);
		client.disconnect();
	}

	/**
	 * Returns true only when the top activity of the first running task belongs to this app's
	 * package.
	 */
	private boolean checkrunning() {
		String Packagename = mContext.get().getPackageName();

		ActivityManager manager = (ActivityManager) mContext.get().getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is needed to see whether this app is in front
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);

		if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
			ComponentName componentInfo = runningTaskInfo.get(0).topActivity;

			if (componentInfo.getPackageName().equals(Packagename)) {
				return true;
			}
		} else {
			L.i("checkrunning - failed to get  runningTaskInfo");
		}
		return false;
	}

	private void sendPing() {
		// Each ping arms its own one-shot check on kaPongTimer; with no connection nothing is sent
		// or armed.
		if (isWSActive.get() == true) {
			pingTime = System.currentTimeMillis();
			LOGGER.info("client ready to send ping.");
			isTimeout = true;
			client.sendPing();

			TimerTask timeoutTask = new TimerTask() {

				@Override
				public void run() {
					// This runs on the kaPongTimer thread 25000 ms after the ping and only asks
					// moduleHandler to reconnect. It does nothing once a timely pong has cleared
					// isTimeout or the socket is already down.
					if (isTimeout == true && isWSActive.get() == true) {
						LOGGER.info("websocket keep-alive timeout, reconnect");
						Message msgInactive = Message.obtain();
						msgInactive.what = Msg.Business.BS_WS_RE_CONNECT; // inactive
						sendModuleMessage(ModuleTag.PUSH_MODULE, msgInactive);

					}
				}
			};

			kaPongTimer.schedule(timeoutTask, this.WSKeepAliveTimeout);
		}

	}

	public void onPong() {
		LOGGER.info("client pong received.");
		long pongTime = System.currentTimeMillis();
		// Example: a ping at 1000 ms and a pong at 24000 ms gives 23000 ≤ 25000 and clears the
		// flag, while a pong after 26000 ms leaves it set.
		if ((pongTime - pingTime) <= this.WSKeepAliveTimeout) {
			isTimeout = false;
		}
	}

	private void onNetworkActive() {
		hasNetwork = true;
		tryConnect();
	}

	private void onNetworkInactive() {
		hasNetwork = false;
		disconnect();
	}

	private void sendModuleMessage(ModuleTag module, Message msg) {
		container.sendMessage(getModuleTag(), module, msg);
	}

	private void broadcastModuleMessage(Message msg) {
		container.broadcastMessage(getModuleTag(), msg);
	}

	private void handleCallStateChange(Message message) {
		// Reads the CallState stored under the bundle key "state".
		mCallState = (CallState) message.getData().getSerializable("state");
	}

	@Override
	public void onMessage(ModuleTag from, Message message) {
		// Every module message is handled on moduleHandler's thread, whatever thread sent it.
		moduleHandler.sendMessage(message);
	}

	@Override
	public void onConnect(InetAddress localAddress) {
		Message msg = Message.obtain();
		msg.what = Msg.Push.WS_ACTIVE; // connected
		msg.getData().putString("localAddress", localAddress.getHostAddress());
		// Client callbacks are re-posted so that isWSActive, isConnecting and retryCount change
		// only on socketHandler's thread.
		socketHandler.sendMessage(msg);
	}

	@Override
	public void onDisconnect(int code, String message) {
		Message msg = Message.obtain();
		msg.what = Msg.Push.WS_INACTIVE; // disconnected
		msg.obj = message;
		// The close code travels in arg2 and drives the retry choice in SocketMSGProcessor.
		msg.arg2 = code;
		socketHandler.sendMessage(msg);
	}

	@Override
	public void onMessage(int category, String msg) {
		Message message = Message.obtain();
		message.what = Msg.Push.WS_MSG; // message received
		message.obj = msg;
		// The server's category travels in arg1 and picks the target module in SocketMSGProcessor.
		message.arg1 = category;
		socketHandler.sendMessage(message);
	}

	@Override
	public void onError(int code, String message) {

	}

	/**
	 * Send message to web server
	 * 
	 * @param message
	 */
	public void sendATmsgtoWS(String message) {
		LOGGER.info("autotest send to web server msg: " + message);
		// A null message, or one sent while not connected, is dropped without notice.
		if (message == null) {
			return;
		}

		if (this.isWSActive() == false) {
			return;
		}

		client.sendMessage(WSCategoryHelper.WS_MESSAGE_AUTOTEST, message);
	}

	@Override
	public void onText(String text) {

	}

	/**
	 * The algorithm of when connect failed
	 *
	 * @param time
	 *            is the number of reconnect
	 * @return the milliseconds to delay before reconnect
	 */
	private long timeOfDelay(int time) {
		long delay;
		switch (time) {
		case 1:
			delay = 2;
			break;
		case 2:
			delay = 5;
			break;
		case 3:
			delay = 10;
			break;
		case 4:
			delay = 20;
			break;
		default:
			delay = 10;
			break;
		}
		return delay * 1000;
	}

	/**
	 * Process message from other modules and the message from push module itself
	 */
	private class ModuleMSGProcessor implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			LOGGER.info("ModuleMSGProcessor.handleMessage, Msg what:" + msg.what);
			switch (msg.what) {
			case Msg.Network.NW_CHANGED: // network state change
				// msg.obj must be a NetworkState; active triggers a connect attempt and inactive
				// closes the socket.
				NetworkState state = (NetworkState) msg.obj;
				if (state.isActive()) {
					onNetworkActive();
				} else {
					onNetworkInactive();
				}
				break;
			case Msg.Business.BS_START_PUSH: // start
				startup = true;
				// The URI sent with the start message replaces any value given to setUri.
				uri = (URI) msg.obj;
				tryConnect();
				break;
			case Msg.Business.BS_STOP_PUSH: // stop
				// Try to disconnect and stop reconnecting
				startup = false;
				uri = null;
				// Drops any pending retry; disconnect then broadcasts WS_INACTIVE and closes the
				// socket.
				handler.removeCallbacks(reTryJob);
				disconnect();
				break;
			case Msg.Business.BS_WS_REGISTER: // register
				// The value under KEY_PUSH_UNIQUE is sent to the server in the REAL_NOTIFICATION
				// category.
				String versionInfos = msg.getData().getString(
						PushConst.KEY_PUSH_UNIQUE);
				LOGGER.info("pushmodule hanle BS_WS_REGISTER, versionInfos = "
						+ versionInfos);
				client.sendMessage(WSCategoryHelper.WS_MESSAGE_REAL_NOTIFICATION,
						versionInfos);
				break;
			case Msg.Business.BS_WS_RE_CONNECT: // inactive
                // disconnect clears both state flags first, so the tryConnect that follows passes
                // its guard, though it only connects if startup and hasNetwork still hold.
                disconnect();
                tryConnect();
                break;
			case Msg.Business.BS_WS_PING: // send ping
				sendPing();
				break;
			case Msg.Call.CA_CALL_STATE_CHANGED: // call state change
				handleCallStateChange(msg);
				break;
			case Msg.Push.WS_SIGNALING: // send signaling message
				String message = (String) msg.obj;
				client.sendMessage(WSCategoryHelper.WS_MESSAGE_SIGNALING,
						message);
				break;
			case Msg.Business.BS_ECHO: // send echo message
				String debugMessage = (String) msg.obj;
				client.sendMessage(WSCategoryHelper.WS_MESSAGE_ECHO,
						debugMessage);
				break;
			case Msg.Business.BS_WS_ACK: // message ack
				String ack = msg.getData().getString(
						PushConst.KEY_PUSH_UNIQUE);
				LOGGER.info("ack: " + ack);
				client.sendMessage(WSCategoryHelper.WS_MESSAGE_REAL_NOTIFICATION, ack);
				break;
			}
			return false;
		}
	}

	private class SocketMSGProcessor implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			LOGGER.info("SocketMSGProcessor.handleMessage, Msg what:" + msg.what);
			switch (msg.what) {
			case Msg.Push.WS_ACTIVE: // connected
				// A connected report while not connecting is logged and ignored, and the retry
				// state is left as it is.
				if (!isConnecting) {
					LOGGER.severe("Push Module StateMachine error: receive CONNECTED, but I am not CONNECTING");
					return false;
				}
				if (!isWSActive()) {
					isWSActive.set(true);
					isConnecting = false;
					broadcastModuleMessage(msg);
					LOGGER.info("WS CONNECTED received!");
				} else {
					LOGGER.warning("Duplicated Socket Connected received");
				}
				// Any connected report, duplicates included, resets the back-off and drops a
				// pending retry.
				retryCount = 0;
				handler.removeCallbacks(reTryJob);
				break;
			case Msg.Push.WS_MSG: // message received
				int category  = msg.arg1;
				String socketMessage = (String) msg.obj;
				// Messages containing "crypto" are left out of the log.
				int cryptoStartIndex = socketMessage.indexOf("crypto");
				if (cryptoStartIndex <0) {
					LOGGER.info("PushModule.onWSMessage, category(" + category + "), msg:" + socketMessage);
				}
				
				// Autotest messages go to the activity proxy module with what set to the raw
				// category (201).
				if (WSCategoryHelper.WS_MESSAGE_AUTOTEST == category) {
					//autotest module will handle
					LOGGER.info(socketMessage + " will be handled by autotest: " + category);
					Message autoTestMsg = Message.obtain();
					autoTestMsg.what = category;
					autoTestMsg.obj = socketMessage;
					sendModuleMessage(ModuleTag.ACTIVITY_PROXY_MODULE,
							autoTestMsg);
				} else {
					// Echo (0) and unknown categories have no target and are dropped with a log
					// entry.
					ModuleTag moduleTag = WSCategoryHelper
							.getCategoryTarget(category);
					int what = WSCategoryHelper.getCategoryWhat(category);
					if (moduleTag != null) {
						Message dispatchMsg = Message.obtain();
						dispatchMsg.what = what;
						dispatchMsg.obj = socketMessage;
						sendModuleMessage(moduleTag, dispatchMsg);
					} else {
						LOGGER.log(Level.SEVERE,
								"ignore message because no vulture.module for code="
										+ category);
					}
				}
				break;
			case Msg.Push.WS_INACTIVE: // disconnected
				LOGGER.info("WS DISCONNECTED received!");
				// Already disconnected, which is the case after disconnect() or a reconnect
				// request: the message is rebroadcast and no retry is scheduled.
				if (!(isWSActive() || isConnecting)) {
					broadcastModuleMessage(msg);
					LOGGER.info("DISCONNECTED is received when I am in DISCONNECTED");
					return false;
				}
				
				//Broadcast in the last moment
				isWSActive.set(false);
				isConnecting = false;
				broadcastModuleMessage(msg);
				
				String message = (String) msg.obj;
				int errCode = msg.arg2;
								
				// Codes 4003 and 4001 end startup and remove any retry, so the check below
				// schedules nothing. The business module gets WS_KICKED_OUT 1000 ms later with a
				// string resource in arg1 and the code in arg2.
				if (errCode == 4003) { // invalid security key
					LOGGER.info("WS INVALID SEC KEY received!");
					//don't reconnect with an invalid key
					startup = false;
					handler.removeCallbacks(reTryJob);
					final Message kickedOutMsg = Message.obtain();
					kickedOutMsg.what = Msg.Push.WS_KICKED_OUT; // kicked out
					kickedOutMsg.arg1 = R.string.dialog_kicked_out_security_key_invalid;
					kickedOutMsg.arg2 = errCode;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							sendModuleMessage(ModuleTag.BUSINESS_MODULE,
									kickedOutMsg);
						}
					}, 1000);
				}else if (errCode == 4001) { // login from other device
					LOGGER.info("LOGIN FROM OTHER DEVICE received!");
					//don't reconnect cause login from other phone
					startup = false;
					handler.removeCallbacks(reTryJob);
					final Message kickedOutMsg = Message.obtain();
					kickedOutMsg.what = Msg.Push.WS_KICKED_OUT; // kicked out
					kickedOutMsg.arg1 = R.string.dialog_kicked_out_content;
					kickedOutMsg.arg2 = errCode;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							sendModuleMessage(ModuleTag.BUSINESS_MODULE,
									kickedOutMsg);
						}
					}, 1000);
				}
				else if(errCode == 2){ // server disconnect
                    // A close with code 2 while started and online is retried at once, without
                    // raising retryCount; break skips the back-off below.
                    if (startup && hasNetwork) {
                                            // if
                                            // starting
                                            // up
                                            // and
                                            // having
                                            // network
                                            // connection
                        handler.removeCallbacks(reTryJob);
                        LOGGER.info("reconnect inmmediately");
                        handler.postDelayed(reTryJob,
                                                    0);
                        break;
                    }
                }
				// Any other close is retried with back-off; example: a third close in a row
				// without a connect in between makes retryCount 3 and waits 10000 ms.
				if (startup && hasNetwork) {// if
											// starting
											// up
											// and
											// having
											// network
											// connection
					handler.removeCallbacks(reTryJob);
					retryCount++;
					long delay = timeOfDelay(retryCount);
					LOGGER.info(String.format(
							"delay %ds to retry connect websocket", delay));
					handler.postDelayed(reTryJob,
							delay);
				}
				break;
			default:
				break;
			}
			return false;
		}
	}

}
