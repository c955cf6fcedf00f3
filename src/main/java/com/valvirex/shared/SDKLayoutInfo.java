/*
 * Holds the per-participant view of one layout slot in a call: mute and speaker flags, participant
 * and data source ids, remote identity and picture, video state and mute reason. The object
 * crosses process boundaries as a Parcelable, but its parcel form is Java serialization of the
 * whole object. So writeToParcel and CREATOR must stay symmetric, and every field type must remain
 * serializable.
 */
package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SDKLayoutInfo implements Serializable, Parcelable {

    /**
     * Reason attached to a video mute, kept in videoMuteReason and serialized by constant name.
     * Renaming a constant breaks reading data written earlier; reordering does not.
     */
    public enum MuteReason{
        MuteByUser,MuteByBWLimit,MuteByNoInput,MuteByConfMgmt
    }

    /**
     * Fixed so both sides of a parcel agree on the class version. Java serialization then
     * tolerates added or removed fields, giving missing ones default values, but changing this
     * number makes earlier streams unreadable.
     */
    private static final long serialVersionUID = -7637604234490950454L;
    private String dataSourceID;
    /**
     * These four flags have package access, so other classes in this package can read or set them
     * directly without the setters.
     */
    boolean isAudioMute;
    boolean isVideoMute;
    boolean isActiveSpeaker;
    boolean isAudioOnly;
    private int participantId;
    private int feccOri;
    private DeviceType remoteType;
    private String remoteName;
    private String remoteID;
    private LayoutVideoState layoutVideoState;
    private String remotePicture;
    /**
     * The false initializer applies only to new objects; deserialization restores the stored value
     * instead, since it does not run this class's field initializers.
     */
    private boolean isAddOther = false;
    private MuteReason videoMuteReason;
    private boolean isContent;

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public int getFeccOri() {
        return feccOri;
    }

    public void setFeccOri(int feccOri) {
        this.feccOri = feccOri;
    }

    public DeviceType getRemoteType() {
        return remoteType;
    }

    public void setRemoteType(DeviceType remoteType) {
        this.remoteType = remoteType;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(String remoteID) {
        this.remoteID = remoteID;
    }

    public String getDataSourceID() {
        return dataSourceID;
    }

    public void setDataSourceID(String dataSourceID) {
        this.dataSourceID = dataSourceID;
    }

    public boolean isAudioMute() {
        return isAudioMute;
    }

    public void setAudioMute(boolean isAudioMute) {
        this.isAudioMute = isAudioMute;
    }

    public boolean isVideoMute() {
        return isVideoMute;
    }

    public void setVideoMute(boolean isVideoMute) {
        this.isVideoMute = isVideoMute;
    }

    public boolean isActiveSpeaker() {
        return isActiveSpeaker;
    }

    public void setActiveSpeaker(boolean isActiveSpeaker) {
        this.isActiveSpeaker = isActiveSpeaker;
    }

    public boolean isAudioOnly() {
        return isAudioOnly;
    }

    public void setAudioOnly(boolean isAudioOnly) {
        this.isAudioOnly = isAudioOnly;
    }

    public LayoutVideoState getLayoutVideoState() {
        return layoutVideoState;
    }

    public void setLayoutVideoState(LayoutVideoState layoutVideoState) {
        this.layoutVideoState = layoutVideoState;
    }

    public String getRemotePicture() {
        return remotePicture;
    }

    public void setRemotePicture(String remotePicture) {
        this.remotePicture = remotePicture;
    }

    public boolean isAddOther() {
        return isAddOther;
    }

    public void setAddOther(boolean addOther) {
        isAddOther = addOther;
    }

    public MuteReason getVideoMuteReason() {
        return videoMuteReason;
    }

    public void setVideoMuteReason(MuteReason videoMuteReason) {
        this.videoMuteReason = videoMuteReason;
    }

    public boolean isContent() {
        return isContent;
    }

    public void setContent(boolean content) {
        isContent = content;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object through Java serialization rather than field by field, so a
        // field added to the class travels without changing this method.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<SDKLayoutInfo> CREATOR = new Parcelable.Creator<SDKLayoutInfo>() {

        @Override
        public SDKLayoutInfo createFromParcel(Parcel source) {

            // Reverses writeToParcel; the cast relies on the parcel being read at the position
            // where writeToParcel stored this object.
            return (SDKLayoutInfo)source.readSerializable();
        }

        @Override
        public SDKLayoutInfo[] newArray(int size) {

            return new SDKLayoutInfo[size];
        }

    };

    @Override
    public String toString() {
        // Builds a debug string of every field, quoting the string values so that null and empty
        // can be told apart, e.g. remoteName='null' versus remoteName=''.
        return "SDKLayoutInfo{" +
                "dataSourceID='" + dataSourceID + '\'' +
                ", isAudioMute=" + isAudioMute +
                ", isVideoMute=" + isVideoMute +
                ", isActiveSpeaker=" + isActiveSpeaker +
                ", isAudioOnly=" + isAudioOnly +
                ", participantId=" + participantId +
                ", feccOri=" + feccOri +
                ", remoteType=" + remoteType +
                ", remoteName='" + remoteName + '\'' +
                ", remoteID='" + remoteID + '\'' +
                ", layoutVideoState=" + layoutVideoState +
                ", remotePicture='" + remotePicture + '\'' +
                ", isAddOther=" + isAddOther +
                ", videoMuteReason=" + videoMuteReason +
                ", isContent=" + isContent +
                '}';
    }
}
