/*
 * Process-wide registry of network-change callbacks, created lazily with double-checked locking on
 * a volatile field.
 */
package vulture.module.network;

import com.valvirex.shared.call.NetworkState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class NetworkModuleKeeper {

	private static volatile NetworkModuleKeeper instance = null;

	/**
	 * The copy-on-write list lets callbacks register or unregister while broadcastNetStateChanged
	 * is iterating, because the loop walks a snapshot. A callback added twice is called twice.
	 */
	protected List<NetChangedCallback> callbacks = new CopyOnWriteArrayList<NetChangedCallback>();

	private NetworkModuleKeeper() {

	}

	public static NetworkModuleKeeper getInstance() {
		if (instance == null) {
			synchronized (NetworkModuleKeeper.class) {
				if (instance == null) {
					instance = new NetworkModuleKeeper();
				}
			}
		}
		return instance;
	}

	public void registerCallback(NetChangedCallback callback) {
		callbacks.add(callback);
	}

	public void unRegisterCallback(NetChangedCallback callback) {
		callbacks.remove(callback);
	}

	public void broadcastNetStateChanged(NetworkState netState) {
		for (NetChangedCallback c : callbacks) {
			c.handleNetStateChanged(netState);
		}
	}
}
