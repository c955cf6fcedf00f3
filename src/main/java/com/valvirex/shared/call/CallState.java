/*
 * Lists the stages of a call and parcels a constant by Java-serializing it, which records only the
 * name. CREATOR returns the same constant, and reordering keeps earlier parcels readable while
 * renaming breaks them.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum CallState implements Parcelable{
    CALL_STATE_IDLE,
    CALL_STATE_PROCESSING,
    CALL_STATE_OFFERING,
    CALL_STATE_RINGBACK,
    CALL_STATE_CONNECTED,
    CALL_STATE_DISCONNECTED,
    CALL_STATE_HOLD,
    CALL_STATE_HELD;

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeSerializable(this);

    }

    public static final Parcelable.Creator<CallState> CREATOR = new Parcelable.Creator<CallState>() {

	@Override
	public CallState createFromParcel(Parcel source) {

	    return (CallState)source.readSerializable();
	}

	@Override
	public CallState[] newArray(int size) {

	    return new CallState[size];
	}

    };
}
