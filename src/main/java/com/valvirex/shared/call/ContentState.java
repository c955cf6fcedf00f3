/*
 * Lists the states of content sharing in a call and parcels a constant by Java-serializing it,
 * recording only its name. CREATOR returns the same constant, and renaming one breaks reading of
 * earlier parcels.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum ContentState implements Parcelable{
    CONTENT_STATE_IDLE,
    CONTENT_STATE_SENDING,
    CONTENT_STATE_RECEIVING,
    CONTENT_STATE_UNKNOW;
    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeSerializable(this);

    }

    public static final Parcelable.Creator<ContentState> CREATOR = new Parcelable.Creator<ContentState>() {

	@Override
	public ContentState createFromParcel(Parcel source) {

	    return (ContentState)source.readSerializable();
	}

	@Override
	public ContentState[] newArray(int size) {

	    return new ContentState[size];

	}

    };
}
