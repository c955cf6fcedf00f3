/*
 * Tracks call sessions in a SparseArray keyed by call index, along with a reference to the
 * connected session. Every public method is synchronized on the instance, so threads always see
 * the map and the ongoing session in a consistent state. A session is created first and its state
 * is then updated as the call progresses. Reaching connected makes it the ongoing session, and it
 * is removed either explicitly or as soon as its state becomes disconnected.
 */
package vulture.module.call;

import android.log.L;
import android.util.SparseArray;

import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;

import java.util.ArrayList;
import java.util.List;

/**
 * Call session manager, use to manage all call session.
 *
 */
public class CallSessionManager {
    private volatile SparseArray<CallSession> callSessions = new SparseArray<>();
    /**
     * Set only by updateCallState on CALL_STATE_CONNECTED and cleared when that session is
     * dropped; updateCallIndex may rewrite its index.
     */
    private CallSession onGoingCall;

    public synchronized void createCallSession(int callIndex, CallMode callMode, boolean dialOut) {
        L.i("CallSessionManager, createCallSession:, callIndex" + callIndex + ", callmode:" + callMode + ", dialOut:" +
                dialOut);
        CallSession cs = new CallSession();
        cs.setCallIndex(callIndex);
        cs.setCallMode(callMode);
        cs.setDialOut(dialOut);
        // A second create with the same index replaces the earlier session.
        callSessions.put(callIndex, cs);
    }

    public synchronized List<CallSession> getCallSessionList() {
        // Returns a new list, so callers can iterate without holding the lock, though the sessions
        // in it are the same live objects.
        List<CallSession> list = new ArrayList<>();
        if (callSessions != null && callSessions.size() > 0) {
            for (int i = 0; i < callSessions.size(); i++) {
                list.add(callSessions.valueAt(i));
            }
        }
        return list;
    }

    public synchronized CallSession getOnGoingSession() {
        if(onGoingCall != null){
            return onGoingCall;
        }
        return null;
    }

    public synchronized void setLayoutInfo(ArrayList<SDKLayoutInfo> layoutInfos){
        if(onGoingCall != null){
            onGoingCall.setLayoutInfos(layoutInfos);
        }
    }

    public synchronized void updateCallIndex(int destIndex, int orgIndex) {
        // Example, moving 3 to 7: if the ongoing session has index 3 its own index becomes 7, then
        // the entry at key 3 is stored under 7 and key 3 is removed; an existing entry at 7 is
        // overwritten.
        if(onGoingCall!=null &&orgIndex==onGoingCall.getCallIndex()){
            onGoingCall.setCallIndex(destIndex);
        }
        if (callSessions.get(orgIndex)!= null) {
            callSessions.put(destIndex, callSessions.get(orgIndex));
            callSessions.remove(orgIndex);
        }
    }

    public synchronized void updateCallState(int callIndex, String meetingKey, CallState callState) {
        CallSession cs = callSessions.get(callIndex);
        if (cs != null) {
            cs.setCallState(callState);
            cs.setMeetingId(meetingKey);
            if (callState == CallState.CALL_STATE_CONNECTED) {
                onGoingCall = cs;
            } else if (callState == CallState.CALL_STATE_DISCONNECTED ) {
                dropCallSession(callIndex);
            }
        }
    }

    public synchronized CallSession getCallSession(int callIndex) {
        return callSessions.get(callIndex);
    }

    public synchronized void dropCallSession(int callIndex) {
        L.i("CallSessionManager, dropCallSession:, callIndex" + callIndex);
        if(onGoingCall != null && onGoingCall.getCallIndex() == callIndex){
            onGoingCall = null;
        }
        callSessions.delete(callIndex);
    }

    /**
     * True if any stored session is in audio-video, audio-only or observer mode; other modes and
     * an empty map give false.
     */
    public synchronized boolean isInCall() {
        if (callSessions.size() == 0) {
            return false;
        }
        for (int i = 0; i < callSessions.size(); i++) {
            if (callSessions.valueAt(i).getCallMode() == CallMode.CallMode_AudioVideo) {
                return true;
            } else if (callSessions.valueAt(i).getCallMode() == CallMode.CallMode_AudioOnly) {
                return true;
            } else if (callSessions.valueAt(i).getCallMode() == CallMode.CallMode_Observer) {
                return true;
            }
        }
        return false;
    }

    public synchronized void printInfo() {
        if (callSessions.size() == 0) {
            L.i("CallSessionManager, printInfo:, callSessions.size() == 0 ");
        } else {
            for (int i = 0; i < callSessions.size(); i++) {
                L.i(callSessions.valueAt(i).toString());
            }
        }
    }
}
