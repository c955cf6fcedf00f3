/*
 * Lists the media modes of a call and parcels a constant by Java-serializing it, which records
 * only its name. CREATOR therefore yields the same constant, and renaming one breaks decoding of
 * parcels written before.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum CallMode implements Parcelable{
    CallMode_AudioVideo,
    CallMode_AudioOnly,
    CallMode_Observer,
    CallMode_Observed,
    CallMode_ContentOnly,
    CallMode_Tel;
    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeSerializable(this);

    }

    public static final Parcelable.Creator<CallMode> CREATOR = new Parcelable.Creator<CallMode>() {

	@Override
	public CallMode createFromParcel(Parcel source) {

	    return (CallMode)source.readSerializable();
	}

	@Override
	public CallMode[] newArray(int size) {

	    return new CallMode[size];
	}

    };
}
