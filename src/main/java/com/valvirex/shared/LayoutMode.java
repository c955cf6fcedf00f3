package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * video layout mode, nemo app mode or nemo home mode
 */
public enum LayoutMode implements Parcelable {
    /**
     * layout mode for nemo app, we do not use nemo home's screen
     */
    kLayoutModeNemoApp,
    /**
     * layout mode for nemo home's screen
     */
    kLayoutModeNemoHome,
    /**
     * layout mode for unknow, app cannot support this layout mode
     */
    kLayoutModeUNKNOW;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a Serializable, so the reader must use readSerializable, as CREATOR does.
        // Reading it any other way would not restore the constant.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LayoutMode> CREATOR = new Parcelable.Creator<LayoutMode>() {
        public LayoutMode createFromParcel(Parcel in) {
            return (LayoutMode) in.readSerializable();
        }

        public LayoutMode[] newArray(int size) {
            return new LayoutMode[size];
        }
    };
}
