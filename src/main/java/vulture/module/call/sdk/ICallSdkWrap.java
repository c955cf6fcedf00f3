/*
 * Declares the requests the app can send down to the call SDK: call setup and teardown, recording,
 * callee management, audio and layout tuning, content and whiteboard sharing, and statistics. In
 * CallSdkWrapImpl, each request becomes a named native call with a JSON payload. Only prepareCall,
 * getStatistics, getStatisticsInfo and takePictureBySourceId return data. The rest return void, so
 * the outcome of those requests is not visible through this interface.
 */
package vulture.module.call.sdk;

import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.NewStatisticsInfo;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;

import java.util.ArrayList;
import java.util.Map;

public interface ICallSdkWrap {

    void notifyCallMsgReceived(String message);

    void notifyCallMsgSendFailed();

    void notifyNetworkChanged(final NetworkState state);

    void setConfig(String config);

    void makeCall(int callIndex, String uri, PeerType peertype, Boolean noCallControl, CallMode callmode, String phone, String callerNumber,
                  String type, String liveId);

    /**
     * Returns the call index that CallSdkWrapImpl parses from the native reply.
     */
    int prepareCall();

    void answerCall(int callIndex, String uri, PeerType peertype, Boolean noCallControl, CallMode callmode, Boolean isReplace);

    void holdCall();

    void resumeCall();

    void dropCall(int callIndex, String reason);

    void upgradeCall(CallMode callmode);

    void shutdownSdk();

    void startRecording(int callIndex, String remoteUri, boolean isLocalRecord);

    void stopRecording(int callIndex, String remoteUri);

    void addOtherCallee(int callIndex, String callerNumber, ArrayList<String> uriList);

    void cancelAddCallee(int callIndex, ArrayList<String> uriList);

    void enableLipSync(boolean enabled);

    void setAudioConfig(String name, int value);

    void enableMpDump(boolean enabled);

    void enableDBA(boolean enabled);

    /**
     * In CallSdkWrapImpl the map is null when the native reply is null, and its layoutStatistics
     * entry is already Base64-decoded.
     */
    Map<String, Object> getStatistics();

    void requestVideoStreams(ArrayList<VideoStreamRequest> requests);

    void mute(int callIndex, MediaType mediaType, boolean isMute);

    /**
     * isPlay starts or stops playback of the named sound.
     */
    void Buzzer(int callIndex, boolean isPlay, String RingName);

    void callEventType(int callIndex, boolean isPlay, String RingName, String remoteUri, String eventType, String content);

    void changeCallMode(int callIndex, CallMode callMode);

    void setAudioEvent(String audioEvent);

    void setAudioFeatures(int audioAECMode, int aeFeatureMask, int audioAEDelay);

    void setDoubleTalkLevel(int doubleTalkLevel);

    void setAudioOutDRCParam(float outDRCGain);


    void notifyCDRResult(boolean isSuccess, int id);

    void setLayoutConfig(LayoutMode layoutMode);

    void setLayoutForceTarget(int participantId);

    void setLayoutOffset(int layoutOffset);

    void requestLayoutInfo();

    void setContentMode(boolean isThumbnail);

    void farEndHardwareControl(int participantId, FECCCommand command, int angle);

    /**
     * Returns the raw bytes from the native layer, with no JSON involved.
     */
    byte[] takePictureBySourceId(String sourceId);

    /**
     * 本地写文件接口
     */
    void saveDump();

    void contentStart(int callIndex);

    void contentStop(int callIndex);

    void whiteboardStart(int callIndex);

    void whiteboardStop(int callIndex);

    void setContentSupport(boolean isSupport);

    /**
     * In CallSdkWrapImpl, returns null when the native reply is null or empty.
     */
    NewStatisticsInfo getStatisticsInfo();
}
