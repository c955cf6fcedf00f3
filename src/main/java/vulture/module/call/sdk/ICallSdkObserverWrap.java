/*
 * Declares the callbacks a listener implements to learn about events for calls, conferences, media
 * streams, recording, layout and content sharing. Every method returns void, so implementations
 * send nothing back through these calls. Most are keyed by a call index or a remote URI.
 */
package vulture.module.call.sdk;

import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallEventType;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.ReportEvent;

import java.util.ArrayList;

public interface ICallSdkObserverWrap {

    void onCallMsgSendRequest(String message);

    void onCallException(int callIndex, String error);

    void onCallStateChanged(int callIndex, CallState callState, String pin, String remoteName, String remoteUri, String callerId);

    void onIncommingCall(int callIndex, CallInfo callInfo);

    void onConfCall(int callIndex, CallInfo callInfo);

    /**
     * Passes both the replaced and the replacing call index, together with the new mode and the
     * content text.
     */
    void onCallReplace(int oldCallIndex, int newCallIndex, CallMode callmode, String content, String callToken);

    void onConfereeStateChanged(int hangUpCode, CalleeStateInfo stateInfo);

    void onVideoStreamRequested(String uri, int streamID, int resWidth, float fps);

    void onVideoStreamReleased(String uri);

    void onAudioStreamRequested(String uri);

    void onAudioStreamReleased(String uri);

    void onAudioStreamReceived(String uri, int audioLevel);

    void onAudioStreamRemoved(String uri, int audioLevel);

    void onRecordingStateChanged(String uri, RecordingState recordingState, String errorReson);

    void onCDRReport(ReportEvent event);

    void onActiveSpeakerChanged(int participantId);

    /**
     * Delivers the full layout in one call: a list of layout entries, three flags and the
     * participant id tied to content.
     */
    void onLayoutChanged(boolean isForceState,boolean isForceMode,boolean isChairType,ArrayList<SDKLayoutInfo> layoutInfos,int contentParticipantId);

    void onHowlingDetected(boolean isHowlingDetected);

    void onEventReport(String event);

    void onUploadFile(int callIndex,String uri);

    void onVideoStatusChange(int eCloudVideoStatus);

    void onContentStateChanged(int callIndex, int clientId, ContentState state, String remoteUri, String message, String callToken);

    /**
     * Reports conference management state as one batch of flags and a role number instead of one
     * callback per change.
     */
    void onConfMgmtStateChanged(int callIndex, String remoteUri, boolean isAudioMute,
                                int confRole, boolean enableRoster, boolean isRecording, boolean isLiving, boolean isContentPlaying);

    void onWhiteboardStateChanged(int callIndex, String status,String data);

    void onCallEventReport(int callIndex, CallEventType callEventType, String messageBody);

    /**
     * The record and live notifications share one shape: a discrete flag plus a field string.
     */
    void onRecordStatusNotification(int callIndex, boolean discrete, String discreteField);

    void onLiveStatusNotification(int callIndex, boolean discrete, String discreteField);

    void onIMNotification(int callIndex, String remoteUri, String messageBody);

    void onUdpBlockReport();

}
