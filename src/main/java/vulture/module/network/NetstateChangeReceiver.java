/*
 * Receives system connectivity-change broadcasts, turns each one into a NetworkState and hands it
 * to every callback registered with the shared NetworkModuleKeeper.
 */
package vulture.module.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valvirex.shared.call.NetworkState;

import java.util.logging.Logger;

public class NetstateChangeReceiver extends BroadcastReceiver {

    private static final Logger LOGGER = Logger.getLogger(NetstateChangeReceiver.class.getName());

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkState resultState = null;
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            // When the broadcast reports no connectivity, the unknown state is used without
            // querying the connectivity service. Broadcasts with any other action are ignored.
            if (noConnectivity) {
                resultState = Networks.getUnKnowNetwork();
            } else {
                resultState = Networks.getNetworkState(context, intent);
            }

            LOGGER.info("NetstateChange " + resultState.toString());
            NetworkModuleKeeper.getInstance().broadcastNetStateChanged(resultState);
        }
    }

}
