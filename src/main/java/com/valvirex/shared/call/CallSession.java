/*
 * Per-call state passed across process boundaries: index, call state and mode, dial direction,
 * meeting id and the current list of layout slots. Like the other shared types, it parcels itself
 * through Java serialization, so the layout list and each SDKLayoutInfo in it are written and
 * rebuilt along with the session.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.shared.SDKLayoutInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class CallSession implements Parcelable,Serializable{

    private static final long serialVersionUID = 244678362661959391L;

    public static final Parcelable.Creator<CallSession> CREATOR = new Parcelable.Creator<CallSession>() {

        @Override
        public CallSession createFromParcel(Parcel source) {

            return (CallSession)source.readSerializable();
        }

        @Override
        public CallSession[] newArray(int size) {

            return new CallSession[size];
        }

    };

    private int callIndex;

    private CallState callState;

    private CallMode callMode;

    private boolean dialOut;

    private String meetingId;

    /**
     * Starts empty so getLayoutInfos returns a list before any setter runs. setLayoutInfos stores
     * the caller's list itself, and getLayoutInfos hands out this same list, so edits made through
     * either one change the session.
     */
    private ArrayList<SDKLayoutInfo> layoutInfos = new ArrayList<SDKLayoutInfo>();


    public int getCallIndex() {
        return callIndex;
    }

    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }

    public CallState getCallState() {
        return callState;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public CallMode getCallMode() {
        return callMode;
    }

    public void setCallMode(CallMode callMode) {
        this.callMode = callMode;
    }

    public ArrayList<SDKLayoutInfo> getLayoutInfos() {
        return layoutInfos;
    }

    public void setLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos) {
        this.layoutInfos = layoutInfos;
    }

    public boolean isDialOut() {
        return dialOut;
    }

    public void setDialOut(boolean dialOut) {
        this.dialOut = dialOut;
    }

    @Override
    public String toString() {
        return "CallSession [callIndex=" + callIndex + ", callState=" + callState + ", callMode=" + callMode + ", dialOut=" + dialOut
                + ", meetingId=" + meetingId + ", layoutInfos=" + layoutInfos + "]";
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the session together with its whole layout list, so a long list makes a large
        // parcel.
        dest.writeSerializable(this);

    }
}
