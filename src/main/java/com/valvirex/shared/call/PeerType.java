/*
 * Tells a peer from a conference and passes a constant through a Parcel by Java serialization,
 * which CREATOR undoes with readSerializable and a cast.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum PeerType implements Parcelable {
	PeerType_Peer, PeerType_Conf;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

    public static final Creator<PeerType> CREATOR = new Creator<PeerType>() {
        @Override
        public PeerType createFromParcel(Parcel source) {
            return (PeerType) source.readSerializable();
        }

        @Override
        public PeerType[] newArray(int size) {
            return new PeerType[size];
        }
    };
}
