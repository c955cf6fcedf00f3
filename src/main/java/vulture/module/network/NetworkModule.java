/*
 * Network module that records the latest NetworkState and relays changes to other modules through
 * its container. The constructor registers it with NetworkModuleKeeper, so receiver broadcasts
 * reach handleNetStateChanged. setContainer must run before any broadcast arrives, because that
 * method sends through the container. Half a second after the container is set, a posted task
 * fills lastState from current connectivity if no broadcast has filled it yet.
 */
package vulture.module.network;

import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.Message;

import com.valvirex.shared.Msg;
import com.valvirex.shared.call.NetworkState;

import vulture.module.base.IValvirexModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

public class NetworkModule implements IValvirexModule, NetChangedCallback {

	private Context context;

	private IModuleContainer container;

	private volatile NetworkState lastState = null;
	/**
	 * This lock guards the initial fill of the lastState field.
	 */
	private Object mModuleLock = new Object();

	public NetworkModule(Context context) {
		this.context = context;
		NetworkModuleKeeper.getInstance().registerCallback(this);

	}

	@Override
	public ModuleTag getModuleTag() {
		return ModuleTag.NETWORK_MODULE;
	}

	@Override
	public void onMessage(ModuleTag from, Message message) {

	}

	@Override
	public void setContainer(IModuleContainer container) {
		this.container = container;
		// new Handler() binds to the calling thread's Looper, so setContainer needs a thread that
		// has one, and the launch task later runs on that thread.
		new Handler().postDelayed(mLaunchTask, 500);
	}

	/**
	 * At task to fulfill `lastState`
	 */
	private Runnable mLaunchTask = new Runnable() {

		@Override
		public void run() {
			if (lastState == null) {
				// The null check is repeated under the lock so that a state set while waiting is
				// not replaced. Only this task takes the lock, so receiver callbacks never wait on
				// it.
				synchronized (mModuleLock) {
					if (lastState == null) {
						handleNetStateChanged(Networks.getNetworkState(context, null));
					}
				}
			}
		}
	};

	@Override
	public void handleNetStateChanged(NetworkState netState) {
		L.i(netState.getType() + netState.getIpAddr());
		// on switching to a mobile network, notify the activity proxy module
		if ((lastState == null || lastState.getType() != NetworkState.NetworkType.MOBILE)
				&& netState.getType() == NetworkState.NetworkType.MOBILE) {
			Message msg = Message.obtain();
			msg.obj = netState;
			msg.what = Msg.Network.NW_SWITCH_TO_MOBILE;
			container.sendMessage(ModuleTag.NETWORK_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
		}

		// lastState is replaced only after the mobile check, because that check compares against
		// the previous state. For example, WIFI then MOBILE sends the switch message once, and a
		// second MOBILE update does not send it again.
		setLastState(netState);

		Message msg = Message.obtain();
		msg.obj = netState;
		msg.what = Msg.Network.NW_CHANGED;
		container.broadcastMessage(ModuleTag.NETWORK_MODULE, msg);
	}

	@Override
	public void destroy() {
		NetworkModuleKeeper.getInstance().unRegisterCallback(this);
	}

	public NetworkState getLastState() {
		return lastState;
	}

	public void setLastState(NetworkState lastState) {
		this.lastState = lastState;
	}

}
