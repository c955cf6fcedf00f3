/*
 * Two layout kinds that cross Android Parcel boundaries by writing the enum constant as a
 * Serializable and casting it back when read.
 */
package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

public enum LayoutType implements Parcelable {
    /**
     * symmetrical layout type
     */
    kLayoutTypeSymmetrical,
    /**
     * non-symmetrical layout type
     */
    kLayoutTypeNonSymmetrical;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * Android finds this static CREATOR by name; createFromParcel must read exactly the one
     * Serializable that writeToParcel wrote.
     */
    public static final Parcelable.Creator<LayoutType> CREATOR = new Parcelable.Creator<LayoutType>() {
        public LayoutType createFromParcel(Parcel in) {
            return (LayoutType) in.readSerializable();
        }

        public LayoutType[] newArray(int size) {
            return new LayoutType[size];
        }
    };
}
