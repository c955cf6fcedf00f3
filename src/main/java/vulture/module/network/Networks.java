/*
 * Static helpers that build a NetworkState from Android's connectivity and Wi-Fi services and from
 * the device's network interfaces. getNetworkState reads the active NetworkInfo and falls back to
 * the unknown state when there is none. Otherwise it maps the connection type to mobile, Wi-Fi or
 * Ethernet and fills in an address, plus the unquoted SSID for Wi-Fi. The intent argument is not
 * read.
 */
package vulture.module.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valvirex.shared.call.NetworkState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.logging.Logger;

public class Networks {

	private static final Logger LOGGER = Logger.getLogger(Networks.class.getName());

	/**
	 * Get network info, up tcp address,type. if device connected by WiFi then
	 * it will provide ssid.
	 * 
	 * @param context
	 * @param intent
	 * @return
	 */
	public static NetworkState getNetworkState(Context context, Intent intent) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		// With no active network the unknown state is returned rather than null, and the private
		// overload also falls back to it, so a non-null state always comes back.
		if (info == null) {
			return getUnKnowNetwork();
		}
		return getNetworkState(context, info);
	}

	private static NetworkState getNetworkState(Context context, NetworkInfo info) {
		NetworkState state = null;
		int type = info.getType();
		switch (type) {
		// status connected by mobile network
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			// The address is the first usable IPv4 address found on any up interface. The SSID is
			// empty, and the subtype is mapped to a mobile network class.
			String ip = getSelfAddress();
			state = new NetworkState(NetworkState.NetworkType.MOBILE, ip, "",
					NetworkState.MobileNetworkClass.getNetworkClass(context, info.getSubtype()));
			break;

		// connected by wifi
		case ConnectivityManager.TYPE_WIFI:
		case ConnectivityManager.TYPE_WIMAX:
			// WiMAX is grouped with Wi-Fi, so its address and SSID come from WifiManager.
			String address = getWifiIP(context);
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String ssid = "";
			if (wifiInfo != null) {
				ssid = removeDoubleQuotes(wifiInfo.getSSID());
			}
			state = new NetworkState(NetworkState.NetworkType.WIFI, address, ssid);
			break;
		case ConnectivityManager.TYPE_ETHERNET:
			String ethernetAddress = getSelfAddress();
			int ethernetLevel = 4;
			state = new NetworkState(NetworkState.NetworkType.ETHERNET, "", ethernetAddress, ethernetLevel);
			break;
		// Any other type leaves state null, and the check below replaces it with the unknown
		// state.
		default: // other network means unkown network status
			break;
		}
		if (state == null) {
			state = getUnKnowNetwork();
		}
		LOGGER.info("get network state=" + state);
		return state;
	}

	public static NetworkState getUnKnowNetwork() {
		return new NetworkState(NetworkState.NetworkType.UN_KNOWN, NetworkState.NETWORK_UNAVAILABLE, "",
				NetworkState.MobileNetworkClass.CLASS_UNKNOWN);
	}

	/**
	 * Returns the first IPv4 address on an up interface that is not loopback, link-local or
	 * wildcard. Returns an empty string if enumeration fails or no address qualifies.
	 */
	public static String getSelfAddress() {
		LOGGER.info("Begin to get local host adderess.");
		Enumeration<NetworkInterface> interfaces = null;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (Exception ex) {
			LOGGER.severe("IP ADDRESS ERROR:" + ex.toString());
		}
		if (interfaces == null) {
			return "";
		}
		while (interfaces.hasMoreElements()) {
			NetworkInterface ni = interfaces.nextElement();
			try {
				if (!ni.isUp()) {
					continue;
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
			Enumeration<InetAddress> addresses = ni.getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress address = addresses.nextElement();
				if (!(address instanceof Inet4Address)) {
					continue;
				}
				if (!invalidIp(address)) {
					if (!address.getHostAddress().equals("0.0.0.0")) {
						return address.getHostAddress();
					}
				}
			}

		}
		return "";

	}

	public static boolean invalidIp(InetAddress inetAddress) {
		return inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress() || inetAddress.isAnyLocalAddress();
	}

	public static String getWifiIP(Context context) {
		WifiManager wifimanage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);// 获取WifiManager

		if (wifimanage != null) {
			WifiInfo wifiinfo = wifimanage.getConnectionInfo();
			String ip = formatIp(wifiinfo.getIpAddress());
			return ip;
		}
		return "";
	}

	private static String formatIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	public static String removeDoubleQuotes(String string) {
		if (string == null) {
			return null;
		}
		final int length = string.length();
		// Only a matching pair of quotes at both ends is stripped. A single quote character or an
		// unquoted name comes back unchanged, and a pair of quotes alone becomes an empty string.
		if ((length > 1) && (string.charAt(0) == '"') && (string.charAt(length - 1) == '"')) {
			return string.substring(1, length - 1);
		}
		return string;
	}

}
