package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * layout's video state
 */
public enum LayoutVideoState implements Parcelable {

    kLayoutStateIdle,

    kLayoutStateObserving,

    kLayoutStateMute,

    kLayoutStateRequesting,

    kLayoutStateNoBandwidth,

    kLayoutStateNoDecoder,

    kLayoutStateReceived,

    /**
     *traditional phone call occupancy, current layout no video show
     */
    kLayoutStateTelephone,

    /**
     * Show A or V symbol on LayoutView
     */
    kLayoutStateReceivedAudioOnly,

    /**
     * Show A or V symbol on LayoutView
     */
    kLayoutStateAudioOnly,

    /**
     * Indicates that a member is just added.
     */
    kLayoutStateAddother,

    /**
     * No Adding other enabled.
     */
    kLayoutStateAddotherFailed;

    /**
     * Zero because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored by name through serialization, so reordering or adding constants keeps parcels
        // readable, but renaming or removing one makes readSerializable fail for parcels carrying
        // the old name.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LayoutVideoState> CREATOR = new Parcelable.Creator<LayoutVideoState>() {
        public LayoutVideoState createFromParcel(Parcel in) {
            return (LayoutVideoState) in.readSerializable();
        }

        public LayoutVideoState[] newArray(int size) {
            return new LayoutVideoState[size];
        }
    };
}
