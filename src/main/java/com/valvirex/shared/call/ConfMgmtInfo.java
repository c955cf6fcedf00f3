/*
 * Carries conference management settings for a call: chairman mode and URI, a conference role, and
 * whether mute, fecc and content are disabled. It has only plain accessors. It crosses processes
 * as a Parcelable whose parcel form is Java serialization of the whole object, so writeToParcel
 * and CREATOR must stay paired.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ConfMgmtInfo implements Parcelable,Serializable {
    private boolean isChairmanMode;
    private String chairmanUri;
    /**
     * Kept as a raw int; this class applies no range check, so any value passes unchanged through
     * setConfRole, getConfRole and toString.
     */
    private int confRole;
    private boolean muteIsDisabled;
    private boolean feccIsDisabled;
    private boolean contentIsDisabled;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all six fields at once through Java serialization, so fields added later travel
        // without touching this method.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<ConfMgmtInfo> CREATOR = new Parcelable.Creator<ConfMgmtInfo>() {

        @Override
        public ConfMgmtInfo createFromParcel(Parcel source) {

            // Returns the object written by writeToParcel; the cast relies on the parcel being
            // read at that position.
            return (ConfMgmtInfo)source.readSerializable();
        }

        @Override
        public ConfMgmtInfo[] newArray(int size) {

            return new ConfMgmtInfo[size];
        }

    };

    public boolean isChairmanMode() {
        return isChairmanMode;
    }

    public void setChairmanMode(boolean chairmanMode) {
        isChairmanMode = chairmanMode;
    }

    public String getChairmanUri() {
        return chairmanUri;
    }

    public void setChairmanUri(String chairmanUri) {
        this.chairmanUri = chairmanUri;
    }

    public int getConfRole() {
        return confRole;
    }

    public void setConfRole(int confRole) {
        this.confRole = confRole;
    }

    public boolean isMuteIsDisabled() {
        return muteIsDisabled;
    }

    public void setMuteIsDisabled(boolean muteIsDisabled) {
        this.muteIsDisabled = muteIsDisabled;
    }

    public boolean isFeccIsDisabled() {
        return feccIsDisabled;
    }

    public void setFeccIsDisabled(boolean feccIsDisabled) {
        this.feccIsDisabled = feccIsDisabled;
    }

    public boolean isContentIsDisabled() {
        return contentIsDisabled;
    }

    public void setContentIsDisabled(boolean contentIsDisabled) {
        this.contentIsDisabled = contentIsDisabled;
    }

    @Override
    public String toString() {
        return "ConfMgmtInfo{" +
                "isChairmanMode=" + isChairmanMode +
                ", chairmanUri='" + chairmanUri + '\'' +
                ", confRole=" + confRole +
                ", muteIsDisabled=" + muteIsDisabled +
                ", feccIsDisabled=" + feccIsDisabled +
                ", contentIsDisabled=" + contentIsDisabled +
                '}';
    }
}
