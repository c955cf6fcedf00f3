/*
 * Serializable snapshot of one call: remote party, rate, peer type, mode, call and content state,
 * disconnect reason and caller details. Most members are plain accessors. setAppend also parses
 * its JSON argument to fill callerNumber, and the groupvc accessors treat null as empty.
 */
package com.valvirex.shared.call;

import android.utils.BaseUtils;

import com.valvirex.util.JsonUtil;

import java.io.Serializable;

public class CallInfo implements Serializable{

    private static final long serialVersionUID = -3102179770388270472L;
    private String remoteName;
    private String remoteURI;
    private int callRate;
    private PeerType peerType;
    private CallMode callMode;
    private CallState callState;
    private ContentState contentState;
    private String disconnectReason;
    private boolean caller;
    private String append;
    private String callerNumber;
    private String groupvc;

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getRemoteURI() {
        return remoteURI;
    }

    public void setRemoteURI(String remoteURI) {
        this.remoteURI = remoteURI;
    }

    public int getCallRate() {
        return callRate;
    }

    public void setCallRate(int callRate) {
        this.callRate = callRate;
    }

    public PeerType getPeerType() {
        return peerType;
    }

    public void setPeerType(PeerType peerType) {
        this.peerType = peerType;
    }

    public CallMode getCallMode() {
        return callMode;
    }

    public void setCallMode(CallMode callMode) {
        this.callMode = callMode;
    }

    public CallState getCallState() {
        return callState;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public ContentState getContentState() {
        return contentState;
    }

    public void setContentState(ContentState contentState) {
        this.contentState = contentState;
    }

    public String getDisconnectReason() {
        return disconnectReason;
    }

    public void setDisconnectReason(String disconnectReason) {
        this.disconnectReason = disconnectReason;
    }

    public boolean isCaller() {
        return caller;
    }

    public void setCaller(boolean caller) {
        this.caller = caller;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getAppend() {
        return append;
    }

    /**
     * Never returns null: a null groupvc comes back as "", so callers can use the result without a
     * null check.
     */
    public String getGroupvc() {
        return groupvc == null ? "" : groupvc;
    }

    public void setGroupvc(String groupvc) {
        this.groupvc = groupvc;
    }

    /**
     * True only for a non-empty groupvc; e.g. null or "" gives false, while "12" gives true.
     */
    public boolean isGroupVc() {
        return groupvc != null && !groupvc.isEmpty();
    }

    /**
     * Reads caller_number from the JSON in append and copies it to callerNumber. A null or empty
     * append, a parse returning null, or a missing caller_number leaves callerNumber as it was.
     * The raw append is stored in every case, including null, and a later setCallerNumber call
     * overrides the parsed value.
     */
    public void setAppend(String append) {
        if (append != null && !append.isEmpty()) {
            CallerNumberJson cnj = JsonUtil.toObject(append, CallerNumberJson.class);
            if (cnj != null && cnj.getCaller_number() != null)
                this.setCallerNumber(BaseUtils.toStr(cnj.getCaller_number(), ""));
        }
        this.append = append;
    }

    /**
     * Target type for parsing append; only its caller_number property is read.
     */
    public static class CallerNumberJson {
        private String caller_number;

        public String getCaller_number() {
            return caller_number;
        }

        public void setCaller_number(String caller_number) {
            this.caller_number = caller_number;
        }
    }
}
