/*
 * Lists far-end camera control commands: continuous pan and tilt moves with their stop commands,
 * single steps, and zoom. A constant crosses a Parcel by Java serialization, and CREATOR reverses
 * this with readSerializable and a cast.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum FECCCommand implements Parcelable {
    FECC_TURN_LEFT, // start turn left
    FECC_STEP_LEFT,
    FECC_TURN_RIGHT, // start turn right
    FECC_STEP_RIGHT,
    FECC_TURN_STOP, // stop turn
    TILT_CAMERA_TURN_UP, // start turn up
    TILT_CAMERA_STEP_UP,
    TILT_CAMERA_TURN_DOWN, // start turn down
    TILT_CAMERA_STEP_DOWN,
    TILT_CAMERA_TURN_STOP, // stop turn
    FECC_ZOOM_IN,
    FECC_ZOOM_OUT,
    ;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Enum constants serialize by name, so constants may be reordered freely, but renaming one
     * breaks reading parcels that hold the old name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<FECCCommand> CREATOR = new Creator<FECCCommand>() {
        @Override
        public FECCCommand createFromParcel(Parcel source) {
            return (FECCCommand) source.readSerializable();
        }

        @Override
        public FECCCommand[] newArray(int size) {
            return new FECCCommand[size];
        }
    };

}
