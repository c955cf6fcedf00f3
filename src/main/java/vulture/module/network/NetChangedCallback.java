package vulture.module.network;

import com.valvirex.shared.call.NetworkState;

/**
 * Notified for each network state change fanned out by NetworkModuleKeeper.
 */
interface NetChangedCallback {
	/**
	 * 
	 * On Network state changed.
	 * 
	 * @param netState
	 *            new network state
	 */
	void handleNetStateChanged(NetworkState netState);
}
