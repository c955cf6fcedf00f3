/*
 * Captures a snapshot of a network connection: its type, address, SSID, signal level, gateway,
 * hidden access point flag and mobile generation class. Nested enums turn a type string or a
 * TelephonyManager network subtype into those categories. Every constructor funnels into the
 * seven-argument one. isActive, isWeak and isStrong derive status from type and signal level
 * alone. equals compares strings ignoring case and leaves out signal level and mobile class. The
 * object crosses a Parcel by Java serialization.
 */
package com.valvirex.shared.call;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import java.io.Serializable;
import java.util.Objects;

public class NetworkState implements Serializable,Parcelable {

	private static final long serialVersionUID = -1455444092745093262L;

	public final static String NETWORK_UNAVAILABLE = "Unavailable";

	public enum NetworkType {
		UN_KNOWN, WIFI, MOBILE, ETHERNET;

		/**
		 * Null or empty text gives UN_KNOWN, "wifi" in any case gives WIFI, and "mobile" in any
		 * case gives MOBILE. Any other text, such as "eth0", falls through to ETHERNET.
		 */
		public static NetworkType fromString(String strType) {
			if (strType == null || strType.equals("")) {
				return UN_KNOWN;
			}
			if (strType.equalsIgnoreCase("WIFI")) {
				return WIFI;
			}
			if (strType.equalsIgnoreCase("MOBILE")) {
				return MOBILE;
			}
			return ETHERNET;
		}
	}
	
    public enum MobileNetworkClass{
        CLASS_UNKNOWN,
        CLASS_2G,
        CLASS_3G,
        CLASS_3G_CHINA_MOBILE,
        CLASS_4G;
        
        /**
         * Groups TelephonyManager subtypes into generations. context is consulted only for the 3G
         * group, where the SIM operator picks CLASS_3G_CHINA_MOBILE or CLASS_3G. LTE maps to
         * CLASS_4G, and any subtype not listed, NETWORK_TYPE_UNKNOWN included, maps to
         * CLASS_UNKNOWN.
         */
        public static MobileNetworkClass getNetworkClass(Context context,int networkSubType){
            switch(networkSubType)
            {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return CLASS_2G;
                    
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    if(isChinaMobile(context)){
                        return CLASS_3G_CHINA_MOBILE;
                    }else{
                        return CLASS_3G;
                    }
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return CLASS_4G;
                default:
                    return CLASS_UNKNOWN;
                
            }
        }
        
        /**
         * Compares the trimmed SIM operator string with three fixed codes; when the telephony
         * service is not a TelephonyManager, the result is false.
         */
        private static boolean isChinaMobile(Context context){
            Object obj = context.getSystemService(Context.TELEPHONY_SERVICE);
            if(obj  instanceof TelephonyManager){
                TelephonyManager telManager = (TelephonyManager)obj;
                return telManager.getSimOperator().trim().equals("46000") || telManager.getSimOperator().trim().equals("46002") || telManager.getSimOperator().trim().equals("46007");
            }
            return false;
        }
        
    }

	/**
	 * These initial values are always overwritten, because every constructor reaches the
	 * seven-argument one; the shorter constructors therefore leave mGateWay null, not empty, and
	 * mSignalLevel 0.
	 */
	private NetworkType mType = NetworkType.UN_KNOWN;
	private String mIpaddr = "";
	private String mssid = "";
	private int mSignalLevel = 0;
	private String mGateWay = "";
	private boolean hiddenAP = false;
	private MobileNetworkClass mobileNetworkClass = MobileNetworkClass.CLASS_UNKNOWN;

	/**
	 * This constructor and the next take addr before ssid, unlike the others, and swap them into
	 * place when delegating. Signal level starts at 0, so an active state built here counts as
	 * weak.
	 */
	public NetworkState(NetworkType type, String addr, String ssid) {
		this(type, ssid, addr, 0, null, false, MobileNetworkClass.CLASS_UNKNOWN);
	}
	
	public NetworkState(NetworkType type, String addr, String ssid, MobileNetworkClass nClass){
	    this(type, ssid, addr, 0, null, false, nClass);
	}

	public NetworkState(NetworkType type, String ssid, String addr,
			int signalLevel) {
		this(type, ssid, addr, signalLevel, null, false, MobileNetworkClass.CLASS_UNKNOWN);
	}

	public NetworkState(NetworkType type, String ssid, String addr,
			int signalLevel, String gateWay) {
		this(type, ssid, addr, signalLevel, gateWay, false, MobileNetworkClass.CLASS_UNKNOWN);
	}

	public NetworkState(NetworkType type, String ssid, String addr,
			int signalLevel, String gateWay, boolean hiddenAP) {
		this(type, ssid, addr, signalLevel, gateWay, hiddenAP, MobileNetworkClass.CLASS_UNKNOWN);
	}
	
	/**
	 * Stores each argument as given, with no null checks and no range limit on signalLevel.
	 */
	public NetworkState(NetworkType type, String ssid, String addr,
            int signalLevel, String gateWay, boolean hiddenAP, MobileNetworkClass nClass) {
        mType = type;
        mssid = ssid;
        mIpaddr = addr;
        mSignalLevel = signalLevel;
        mGateWay = gateWay;
        this.hiddenAP = hiddenAP;
        this.mobileNetworkClass = nClass;
    }

	public NetworkType getType() {
		return mType;
	}

	public String getIpAddr() {
		return mIpaddr;
	}

	public void setIpAddr(String mIpaddr) {
		this.mIpaddr = mIpaddr;
	}

	public String getSSID() {
		return mssid;
	}

	public int getSignalLevel() {
		return mSignalLevel;
	}

	public String getGateWay() {
		return mGateWay;
	}

	public void setGateWay(String gateWay) {
		mGateWay = gateWay;
	}

	public boolean isHiddenAP() {
		return hiddenAP;
	}

	public void setHiddenAP(boolean hiddenAP) {
		this.hiddenAP = hiddenAP;
	}

	public boolean isEqual(NetworkState other) {
		return this.equals(other);
	}

	public MobileNetworkClass getMobileNetworkClass() {
		return mobileNetworkClass;
	}

	public void setMobileNetworkClass(MobileNetworkClass mobileNetworkClass) {
		this.mobileNetworkClass = mobileNetworkClass;
	}

	/**
	 * Two states are equal when type and hiddenAP match and IP, SSID and gateway match ignoring
	 * case, with null matching only null. Signal level and mobile class are not compared, so the
	 * same Wi-Fi network at level 1 and at level 3 counts as equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof NetworkState)) {
			return false;
		}

		NetworkState os = (NetworkState) other;
		if (os.getType() == mType
				&& stringEquals(os.getIpAddr(), mIpaddr)
				&& stringEquals(os.getSSID(), mssid)
				&& stringEquals(os.getGateWay(), mGateWay)
				&& os.isHiddenAP() == hiddenAP) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// the strings compare ignoring case, so only the type and hiddenAP are hashed
		return Objects.hash(mType, hiddenAP);
	}

	/**
	 * A null org matches only a null oth; otherwise the comparison ignores case, so "GW" matches
	 * "gw", and a non-null org against a null oth gives false.
	 */
	private boolean stringEquals(String org, String oth) {
		if (org != null) {
			return org.equalsIgnoreCase(oth);
		}
		return oth == null ? true : false;
	}

	@Override
	public String toString() {
		// Starts from Object.toString, so the text opens with the class name and identity hash
		// before the braces.
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append("{");
		sb.append("type: " + mType + ",");
		sb.append(" mobileclass: " + mobileNetworkClass + ",");
		sb.append(" ssid: " + mssid + ",");
		sb.append(" ip: " + mIpaddr + ",");
		sb.append(" signalLevel: " + mSignalLevel);
	    sb.append(" gateway: " + mGateWay);
	    sb.append(" hidddenAP: " + hiddenAP + "}");
		return sb.toString();
	}

	/**
	 * Any type other than UN_KNOWN counts as active.
	 */
	public boolean isActive() {
		return mType != NetworkType.UN_KNOWN ? true : false;
	}

	/**
	 * Level 0 or 1 on an active network is weak: WIFI at level 1 is weak, WIFI at level 2 is
	 * strong, and UN_KNOWN is neither weak nor strong.
	 */
	public boolean isWeak() {
		return isActive() && mSignalLevel <= 1 ? true : false;
	}

	public boolean isStrong() {
		return isActive() && mSignalLevel > 1 ? true : false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Serializes the whole object, nested enum values included; CREATOR reads it back with
	 * readSerializable and a cast.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

    public static final Creator<NetworkState> CREATOR = new Creator<NetworkState>() {
        @Override
        public NetworkState createFromParcel(Parcel source) {
            return (NetworkState) source.readSerializable();
        }

        @Override
        public NetworkState[] newArray(int size) {
            return new NetworkState[size];
        }
    };
}
