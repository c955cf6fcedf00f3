/*
 * Enumerates kinds of in-call events and lets them travel in a parcel by Java-serializing the
 * constant; CREATOR reads it back as the same singleton constant.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call event type enum<br>
 * <br>
 * defined {@link #CALL_EVENT_BUZZER}, {@link #CALL_EVENT_EMOTICON}, {@link #CALL_EVENT_CHANGE_TEL} etc.
 */
public enum CallEventType implements Parcelable {
    CALL_EVENT_BUZZER,
    CALL_EVENT_EMOTICON,
    CALL_EVENT_CHANGE_TEL,
    CALL_EVENT_CHARGE_UPDATED,
    CALL_EVENT_UNKNOWN,
    CALL_EVENT_CHARGE_PROMPT,
    ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialized by name: reordering or adding constants keeps earlier parcels readable,
        // renaming one does not.
        dest.writeSerializable(this);

    }

    public static final Parcelable.Creator<CallEventType> CREATOR = new Parcelable.Creator<CallEventType>() {

        @Override
        public CallEventType createFromParcel(Parcel source) {

            return (CallEventType)source.readSerializable();
        }

        @Override
        public CallEventType[] newArray(int size) {

            return new CallEventType[size];
        }

    };
}
