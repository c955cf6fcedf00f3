/*
 * Turns each native call-SDK callback into an Android Message and routes it through the module
 * container, always with CALL_MODULE as sender. Each method sets a Msg.Call or Msg.Push code in
 * what and puts its arguments either in the data Bundle under fixed string keys or in obj.
 * Receiving modules read those same keys, so renaming a key or moving a value between the Bundle
 * and obj breaks them. When one event goes to several modules, each send gets its own copy from
 * Message.obtain(msg), because one Message instance cannot be queued more than once.
 */
package vulture.module.call.sdk;

import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.utils.BaseUtils;

import com.valvirex.shared.Msg;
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

import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

public class CallSdkObserverWrapImpl implements ICallSdkObserverWrap {

    /**
     * Supplied at construction and used by every callback as the only route to other modules.
     */
    private IModuleContainer mModuleContainer;

    public CallSdkObserverWrapImpl(IModuleContainer moduleContainer) {
        mModuleContainer = moduleContainer;
    }

    @Override
    public final void onCallMsgSendRequest(String message) {
        L.i("onCallMsgSendRequest, message:" + message);
        // The raw signaling text travels in obj, not in the Bundle, and goes only to the push
        // module.
        Message msg = Message.obtain();
        msg.what = Msg.Push.WS_SIGNALING;
        msg.obj = message;
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, msg);
    }

    @Override
    public final void onCallException(int index, String exception) {
        L.w("onCallException, exception:" + exception);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_CALL_EXCEPTION;
        // getData creates an empty Bundle on first use, so the later puts need no setData.
        msg.getData().putString("exception", exception);
        msg.getData().putInt("callIndex", index);
        // Sent to CALL_MODULE itself, so exceptions are handled within the call module's own
        // message handling.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, msg);
    }

    @Override
    public final void onCallStateChanged(int index, CallState callstate, String reason, String meetingId, String uri, String vcNumber) {
        L.i(String.format("onCallStateChanged, state:%s, reason:%s, meetingId:%s, remoteURI:%s", callstate.name(), reason, meetingId, uri));
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_CALL_STATE_CHANGED;
        msg.getData().putString("meetingId", meetingId);
        msg.getData().putString("uri", uri);
        msg.getData().putInt("callIndex", index);
        msg.getData().putString("reason", reason);
        // CallState is stored as a Serializable, so receivers must read it back with
        // getSerializable.
        msg.getData().putSerializable("state", callstate);
        msg.getData().putString("vcnumber", vcNumber);
        // Five modules get the same state change. Each receives a copy and the original msg is
        // never sent, so no two queues share one Message.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, Message.obtain(msg));
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, Message.obtain(msg));
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, Message.obtain(msg));
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, Message.obtain(msg));
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.FLOATING_WINDOW_MODULE, Message.obtain(msg));
    }

    @Override
    public final void onIncommingCall(int index, CallInfo callinfo) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_INCOMMING_CALL;
        // The whole CallInfo goes in as a Serializable next to the call index.
        msg.getData().putSerializable("callInfo", callinfo);
        msg.getData().putInt("callIndex", index);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, msg);
    }

    @Override
    public final void onConfCall(int index, CallInfo callinfo) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_CONF_CALL;
        msg.getData().putSerializable("callInfo", callinfo);
        msg.getData().putInt("callIndex", index);
        // Always true for this path, which lets receivers tell a conference call from one
        // delivered by onIncommingCall.
        msg.getData().putBoolean("isSvcOrHard", true);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, msg);
    }

    @Override
    public final void onConfereeStateChanged(int index, CalleeStateInfo calleeStateInfo) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_CONFEREE_STATE_CHANGED;
        msg.getData().putSerializable("CalleeStateInfo", calleeStateInfo);
        msg.getData().putInt("callIndex", index);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, msg);
    }

    @Override
    public void onVideoStreamRequested(String dataSourceId, int width, int height, float framerate) {
        L.i("onVideoStreamRequested, sourceId:" + dataSourceId + ", width:" + width + ", height:" + height + ", framerate:" + framerate);
        // A fresh Bundle is filled and attached with setData, replacing any Bundle the Message
        // had.
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", dataSourceId);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putFloat("framerate", framerate);

        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_VIDEO_STREAM_REQUESTED;
        msg.setData(bundle);
        // Goes to the activity proxy module; receivers read the id from the Bundle key "sourceId".
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onVideoStreamReleased(String dataSourceId) {
        L.i("onVideoStreamReleased, sourceId:" + dataSourceId);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_VIDEO_STREAM_RELEASED;
        // Unlike the request path, the source id travels in obj here, so receivers must read obj
        // rather than a Bundle key.
        msg.obj = dataSourceId;
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onAudioStreamRequested(String dataSourceId) {
        L.i("onAudioStreamRequested, sourceId:" + dataSourceId);
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", dataSourceId);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_AUDIO_STREAM_REQUESTED;
        msg.setData(bundle);
        // Audio stream requests and releases go to the audio module, not the activity proxy that
        // handles video.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, msg);
    }

    @Override
    public void onAudioStreamReleased(String dataSourceId) {
        L.i("onAudioStreamReleased, sourceId:" + dataSourceId);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_AUDIO_STREAM_RELEASED;
        // The source id again travels in obj, matching onVideoStreamReleased.
        msg.obj = dataSourceId;
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, msg);
    }

    @Override
    public void onAudioStreamReceived(String dataSourceId, int dataSourceKey)
    {
        L.i("onAudioStreamReceived, sourceId:"+dataSourceId+", sourceKey:"+ dataSourceKey);
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", dataSourceId);
        // The key is "datasourceKey", with a lower-case s, which differs from the parameter name.
        bundle.putInt("datasourceKey", dataSourceKey);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_AUDIO_STREAM_RECEIVED;
        msg.setData(bundle);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, msg);
    }

    @Override
    public void onAudioStreamRemoved(String dataSourceId, int dataSourceKey)
    {
        L.i("onAudioStreamRemoved, sourceId:"+dataSourceId + ", sourceKey:"+ dataSourceKey);
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", dataSourceId);
        // Uses the same Bundle keys as onAudioStreamReceived so one reader can handle both.
        bundle.putInt("datasourceKey", dataSourceKey);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_AUDIO_STREAM_REMOVED;
        msg.setData(bundle);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, msg);
    }

    @Override
    public void onRecordingStateChanged(String sourceUri, RecordingState state, String event) {

        L.i("onRecordingStateChanged, state:" + String.valueOf(state) + ", reason is:" + event);
        Bundle bundle = new Bundle();
        // RecordingState is stored as a Parcelable, unlike CallState, which uses Serializable.
        bundle.putParcelable("state", state);
        bundle.putString("reason", event);
        // The sourceUri argument is stored under "controlUri".
        bundle.putString("controlUri", sourceUri);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_RECORDING_STATE_CHANGED;
        msg.setData(bundle);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onCDRReport(ReportEvent callback) {
        L.i("onCDRReport, event.type:"+callback.getCollection()+", id is:"+callback.getId()+", content is:"+callback.getContent()+", details is:"+callback.getDetails());
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_REPORT_CALL_EVENT;
        // The ReportEvent object itself travels in obj, so both receiving modules see the same
        // instance.
        msg.obj = callback;
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, msg);
        // The copy carries the same obj reference, so the activity proxy gets the event too.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(msg));
    }

    @Override
    public void onActiveSpeakerChanged(int activeSpeaker) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_ACTIVE_SPEAKER_CHANGED;
        // The id travels under "participantId".
        msg.getData().putInt("participantId", activeSpeaker);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onLayoutChanged(boolean isLandscape, boolean showContent, boolean hasContent, ArrayList<SDKLayoutInfo> layoutInfoList, int participantsCount) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_LAYOUT_CHANGED;
        msg.getData().putBoolean("isLandscape", isLandscape);
        msg.getData().putBoolean("isShowContent", showContent);
        msg.getData().putBoolean("hasVideoContent", hasContent);
        // The SDKLayoutInfo list is stored as a Parcelable list, so its elements must stay
        // Parcelable.
        msg.getData().putParcelableArrayList("layoutInfos", layoutInfoList);
        msg.getData().putInt("participantsCount", participantsCount);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, msg);
        // The floating window module gets its own copy of the same layout data.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.FLOATING_WINDOW_MODULE, Message.obtain(msg));
    }

    @Override
    public void onHowlingDetected(boolean isHowlingDetected) {
        L.i("onHowlingDetected, detected:" + isHowlingDetected);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_HOWLING_DETECTED;
        // A single flag under "howlingDetected"; both true and false are sent, so receivers see
        // both onset and clearing.
        msg.getData().putBoolean("howlingDetected", isHowlingDetected);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onVideoStatusChange(int videoStatus) {
        L.i("onVideoStatusChange, videoStatus:" + videoStatus);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_VIDEO_STATUS_CHANGE;
        // The raw integer status is passed on unchanged.
        msg.getData().putInt("videoStatus", videoStatus);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onEventReport(String eventJsonStr) {
        L.i("onCDRReport:" + eventJsonStr);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_ON_EVENT_REPORT;
        // The JSON text stays unparsed in obj.
        msg.obj = eventJsonStr;
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, msg);
        // Business and activity proxy modules receive the same string reference.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(msg));
    }

    @Override
    public void onUploadFile(int type, String comments) {
        L.i("onUploadFile: type "+ type + ", commets:" + comments);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_ON_UPLOAD_FILE;
        msg.getData().putInt("uploadFileType", type);
        msg.getData().putString("uploadComments", comments);
        // Sent only to the business module.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, msg);
    }

    @Override
    public void onCallReplace(int newCallIndex, int oldCallIndex, CallMode callMode, String meetingId, String remoteUri) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_CALL_REPLACE;
        // "callIndex" holds the new call's index and "oldCallIndex" the replaced one, so handlers
        // keyed on "callIndex" follow the new call.
        msg.getData().putInt("callIndex", newCallIndex);
        msg.getData().putInt("oldCallIndex", oldCallIndex);
        msg.getData().putString("meetingId", meetingId);
        msg.getData().putString("remoteUri", remoteUri);
        // The key "callmode" is all lower case, and CallMode is stored as a Parcelable.
        msg.getData().putParcelable("callmode", callMode);
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, msg);
    }

    @Override
    public void onContentStateChanged(int callIndex, int clientId, ContentState state, String resourceId, String key, String restURL) {
        L.i("onContentStateChanged: state "+ state + " resourceId "+ resourceId+ " key "+ key + " restUrl " + restURL + " callIndex " + callIndex + " clientId " +clientId);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_CONTENT_STATE_CHANGED;
        // All content fields carry a "content" prefix except callIndex, so they sit apart from
        // other call-module messages.
        msg.getData().putParcelable("contentState", state);
        msg.getData().putString("contentResourceId", resourceId);
        msg.getData().putString("contentKey", key);
        msg.getData().putString("contentRestURL", restURL);
        msg.getData().putInt("callIndex", callIndex);
        // The clientId argument is stored as "contentClientId".
        msg.getData().putInt("contentClientId", clientId);

        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, msg);
    }

    @Override
    public final void onConfMgmtStateChanged(int index, String statuInfo, boolean isStatusInfoIsForChairman, int confRole, boolean isChairman,
                                             boolean isMuteActionIsDisabled, boolean isFeccActionIsDisabled, boolean isContentActionIsDisabled) {

        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_CONF_MGMT;
        msg.getData().putInt("callIndex", index);
        // The status text is passed through BaseUtils.toStr with "" as the fallback before it is
        // stored under "operation".
        msg.getData().putString("operation", BaseUtils.toStr(statuInfo, ""));
        // The key names are not paired with the arguments as the names suggest:
        // "parse_chairman_mode" carries isStatusInfoIsForChairman, while "chairmanMode" carries
        // isChairman.
        msg.getData().putBoolean("parse_chairman_mode", isStatusInfoIsForChairman);
        msg.getData().putBoolean("chairmanMode", isChairman);
        msg.getData().putInt("confRole", confRole);
        // The three disabled flags are copied one-for-one into keys ending in "Disabled".
        msg.getData().putBoolean("muteDisabled", isMuteActionIsDisabled);
        msg.getData().putBoolean("feccDisabled", isFeccActionIsDisabled);
        msg.getData().putBoolean("contentDisabled", isContentActionIsDisabled);

        // Only a copy is sent; the original msg is not queued.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, Message.obtain(msg));

    }

    @Override
    public void onWhiteboardStateChanged(int index, String data, String reason) {
        L.i("onWhiteboardStateChanged: callIndex "+ index + " data "+data + " reason " + reason);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_WHITE_BOARD_STATE_CHANGED;
        msg.getData().putInt("callIndex", index);
        msg.getData().putString("whiteboardData", data);
        msg.getData().putString("whiteboardReason", reason);

        // Whiteboard events go only to the sharing module, as a copy.
        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.SHARING_MODULE, Message.obtain(msg));
    }

    @Override
    public void onCallEventReport(int callIndex, CallEventType callEventType, String content) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_CALL_EVENT_REPORT;
        msg.getData().putInt("callIndex", callIndex);
        // CallEventType is stored as a Parcelable, and the content text goes under "callContent".
        msg.getData().putParcelable("callEventType", callEventType);
        msg.getData().putString("callContent", content);

        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, msg);
    }

    @Override
    public void onRecordStatusNotification(int callIndex, boolean isRecord, String displayName) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_RECORDING_NOTTIFICATION;
        msg.getData().putInt("callIndex", callIndex);
        // The isRecord argument is stored under "isStart", the same key that
        // onLiveStatusNotification uses.
        msg.getData().putBoolean("isStart", isRecord);
        // The key is "displayname", all lower case.
        msg.getData().putString("displayname", displayName);

        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onLiveStatusNotification(int callIndex, boolean isStart, String uri) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_LIVE_STATUS_NOTTIFICATION;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putBoolean("isStart", isStart);
        // The uri goes under "uri", the key also used in call-state messages.
        msg.getData().putString("uri", uri);

        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onIMNotification(int callIndex, String type, String values) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_IM_NOTIFICATION;
        msg.getData().putInt("callIndex", callIndex);
        // Type and values are stored as separate strings; they are not parsed here.
        msg.getData().putString("notificationType", type);
        msg.getData().putString("notificationValues", values);

        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onUdpBlockReport() {
        // No data is attached; the message code alone signals the event.
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_ON_UDP_BLOCKED_REPORT;

        mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }
}
