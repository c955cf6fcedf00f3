/*
 * Reports whether placing a call worked, with a call index and, on failure, a FailureType reason.
 * The Succeed and Failure factories set the outcome, and callIndex is filled in afterwards through
 * its setter. The whole object crosses a Parcel by Java serialization.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MakeCallResult implements Serializable,Parcelable {

	public enum FailureType {
		UN_KNOWN,
		NO_NETWORK,
		NO_CALL_CONFIG,
        PUSH_MODULE_NOT_ACTIVE
	}


	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 148212040704013796L;

	private boolean succeed;

	private int callIndex;

	private FailureType reason;

	/**
	 * Leaves reason null and callIndex 0 until setCallIndex is called.
	 */
	public static MakeCallResult Succeed() {
		MakeCallResult mr = new MakeCallResult();
		mr.succeed = true;
		return mr;
	}
	
	/**
	 * Leaves callIndex 0; reason is stored as given, null included.
	 */
	public static MakeCallResult Failure(FailureType reason) {
		MakeCallResult mr = new MakeCallResult();
		mr.succeed = false;
		mr.reason = reason;
		return mr;
	}

	public int getCallIndex() {
		return callIndex;
	}

	public void setCallIndex(int callIndex) {
		this.callIndex = callIndex;
	}

	public boolean isSucceed() {
		return succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public FailureType getReason() {
		return reason;
	}

	public void setReason(FailureType reason) {
		this.reason = reason;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Serializes the whole object, nested FailureType included; CREATOR reads it back with
	 * readSerializable and a cast.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

    public static final Creator<MakeCallResult> CREATOR = new Creator<MakeCallResult>() {
        @Override
        public MakeCallResult createFromParcel(Parcel source) {
            return (MakeCallResult) source.readSerializable();
        }

        @Override
        public MakeCallResult[] newArray(int size) {
            return new MakeCallResult[size];
        }
    };

	@Override
	public String toString() {
		return "MakeCallResult [succeed=" + succeed + ", callIndex=" + callIndex + ", reason="
				+ reason + "]";
	}

}
