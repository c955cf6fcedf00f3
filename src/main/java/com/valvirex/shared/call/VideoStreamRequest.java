/*
 * Holds one request for a participant's video stream: a size weight and a view slot. It crosses
 * Android Parcel boundaries by writing the whole object as one Serializable value rather than
 * field by field.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoStreamRequest implements Serializable,Parcelable {
    /**
     * Must stay fixed while streams written with it are still read back; a mismatch makes Java
     * deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8121658603120218616L;
    /**
     * Candidate weight values; neither constructor nor setWeight checks a weight against them.
     */
    public final static  int WEIGHT_MIDDLE  = 360;
    public final static  int WEIGHT_BIG  = 720;
    public final static  int WEIGHT_SMALL  = 180;


    private int participantId;
    private int weight;
    private int viewId;


    public static final Creator<VideoStreamRequest> CREATOR = new Creator<VideoStreamRequest>() {
        public VideoStreamRequest createFromParcel(Parcel in) {
            // The cast holds only because writeToParcel wrote this class with writeSerializable,
            // so changing either side means changing the other.
            return (VideoStreamRequest)in.readSerializable();
        }

        public VideoStreamRequest[] newArray(int size) {
            return new VideoStreamRequest[size];
        }
    };

    public VideoStreamRequest(int participantId, int weight){
        // Leaves viewId at 0 when no view is given.
        this(participantId,weight,0);
    }

    public VideoStreamRequest(int participantId, int weight,int viewId){
        this.participantId = participantId;
        this.weight =weight;
        this.viewId = viewId;
    }

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
