/*
 * Lists recording states from idle through starting, acting and stopping to inactive, and passes a
 * constant through a Parcel by Java serialization. Since enum constants serialize by name,
 * renaming one breaks reading parcels that hold the old name.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum RecordingState implements Parcelable {
	RECORDING_STATE_IDLE, RECORDING_STATE_STARTING, RECORDING_STATE_ACTING, RECORDING_STATE_STOPING, RECORDING_STATE_INACT;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

    public static final Creator<RecordingState> CREATOR = new Creator<RecordingState>() {
        @Override
        public RecordingState createFromParcel(Parcel source) {
            return (RecordingState) source.readSerializable();
        }

        @Override
        public RecordingState[] newArray(int size) {
            return new RecordingState[size];
        }
    };
}
