/*
 * Checks that NetworkModule posts a NetworkState to the business side with 2000 when it starts and
 * after each connectivity broadcast, with the active network set on the shadow
 * ConnectivityManager. With no active network the state is inactive and its address reads
 * "Unavailable". A Wi-Fi change reaches business but not the proxy, while a change to LTE mobile
 * also goes to the proxy as 2002 with the same state object. A broadcast flagged as no
 * connectivity gives an unknown type even though a connected mobile network is set.
 */
package vulture.module.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.valvirex.shared.call.NetworkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import vulture.module.Harness;

@RunWith(RobolectricTestRunner.class)
public class NetworkModuleTest {

    private final Harness app = new Harness();
    /**
     * Taken from the harness context, so the active network set here is the one the module sees.
     */
    private final ShadowConnectivityManager connectivity =
            shadowOf(app.context.getSystemService(ConnectivityManager.class));

    /**
     * Sets the active network, clears the proxy so 2002 checks see only this change, broadcasts
     * CONNECTIVITY_ACTION with the no-connectivity flag, and returns the state the module posts
     * with 2000.
     */
    private NetworkState broadcastChange(NetworkInfo active, boolean noConnectivity) {
        connectivity.setActiveNetworkInfo(active);
        app.proxy.clear();
        app.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity));
        return (NetworkState) app.business.await(2000).obj;
    }

    /**
     * A connected and available NetworkInfo of the given type and subtype.
     */
    private static NetworkInfo connected(int type, int subtype) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void reportsTheNetworkOnStartAndOnEachConnectivityChange() {
        connectivity.setActiveNetworkInfo(null);
        app.container.addModule(new NetworkModule(app.context));
        // The start-up report only arrives once the clock has moved on 500 ms.
        Harness.idleFor(500);
        NetworkState state = (NetworkState) app.business.await(2000).obj;
        assertEquals("Unavailable", state.getIpAddr());
        assertFalse(state.isActive());

        // Cleared so the next await returns this change's state, not the start-up report.
        app.business.clear();
        assertEquals(NetworkState.NetworkType.WIFI, broadcastChange(connected(ConnectivityManager.TYPE_WIFI, 0), false).getType());
        app.proxy.assertNone(2002);

        app.business.clear();
        state = broadcastChange(connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE), false);
        assertEquals(NetworkState.MobileNetworkClass.CLASS_4G, state.getMobileNetworkClass());
        assertEquals(state, app.proxy.await(2002).obj);

        app.business.clear();
        // The no-connectivity flag wins over the connected mobile info: the type becomes UN_KNOWN
        // and the address "Unavailable".
        state = broadcastChange(connected(ConnectivityManager.TYPE_MOBILE, 0), true);
        assertEquals(NetworkState.NetworkType.UN_KNOWN, state.getType());
        assertEquals("Unavailable", state.getIpAddr());
    }
}
