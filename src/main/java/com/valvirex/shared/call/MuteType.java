/*
 * Lists media direction states and passes a constant through a Parcel by Java serialization.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum MuteType implements Parcelable {

    inactive, recvonly, sendonly, sendrecv;

    /**
     * Returns true only for inactive and recvonly, the two states without sending; sendonly,
     * sendrecv and null all give false.
     */
    public static boolean isSendMute(MuteType type) {
        if (type == inactive || type == recvonly) {
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<MuteType> CREATOR = new Creator<MuteType>() {
        @Override
        public MuteType createFromParcel(Parcel source) {
            return (MuteType) source.readSerializable();
        }

        @Override
        public MuteType[] newArray(int size) {
            return new MuteType[size];
        }
    };
}
