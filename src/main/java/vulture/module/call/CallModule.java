/*
 * Exposes call-control operations by turning each API call into an android.os.Message and posting
 * it to one background thread, where CallModuleProcessor receives it; messages other modules send
 * through the container take the same route. setContainer must run first: it creates the processor
 * and the ThreadedHandler that feeds it, and until then callThread is null, so messages are only
 * logged and dropped. Most public methods pack their arguments into the message's Bundle, arg1 or
 * obj and return at once. getStatistics, getStatisticsInfo, getOngoingSession and isInCall instead
 * answer on the caller's thread. destroy queues an SDK shutdown, then stops and clears the thread
 * under a lock.
 */
package vulture.module.call;

import android.content.Context;
import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.utils.ThreadedHandler;

import com.valvirex.shared.Msg;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NewStatisticsInfo;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;

import java.util.ArrayList;
import java.util.Map;

import vulture.debug.DebuggingPreferences;
import vulture.module.base.IValvirexModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;
import vulture.module.call.sdk.extend.CallSdkWrapExtend;

/**
 * The module for processing calls.
 *
 */
public class CallModule implements IValvirexModule {

    /*
     * Module and message processing
     */

    private final String THREAD_NAME = "CallModuleThread";

    /**
     * Kept from construction and handed both to the processor and to DebuggingPreferences when
     * debug settings are read.
     */
    private Context mContext;
    /**
     * Set by setContainer and passed on to the processor.
     */
    private IModuleContainer mModuleContainer;

    /**
     * Guards the stop sequence so that two concurrent destroy calls cannot both shut down and stop
     * the same thread.
     */
    private Object mModuleLock = new Object();

    /**
     * Created in setContainer and null before that, so getOngoingSession and isInCall need
     * setContainer to have run.
     */
    private CallModuleProcessor mProcessor;

    /**
     * The thread every posted message goes through; null before setContainer and again after
     * destroy, which is exactly what both onMessage variants check.
     */
    private ThreadedHandler callThread;

    public CallModule(Context context) {
        mContext = context;
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.CALL_MODULE;
    }

    @Override
    public void setContainer(IModuleContainer container) {
        mModuleContainer = container;
        // The processor is built before the thread because ThreadedHandler.create takes it as an
        // argument.
        mProcessor = new CallModuleProcessor(mModuleContainer, mContext);
        // Background priority keeps call handling off the foreground scheduling class.
        callThread = ThreadedHandler.create(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND, mProcessor);
    }

    @Override
    public void onMessage(ModuleTag from, Message msg) {
        // Messages from other modules are forwarded unchanged; the sender tag is not passed along
        // to the call thread.
        if (callThread != null) {
            callThread.sendMessage(msg);
        } else {
            L.e("CallModule, onMessage, callThread is NULL!");
        }
    }

    /**
     * Private twin used by this class's own API methods; same null check, without a sender tag.
     */
    private void onMessage(Message msg) {
        if (callThread != null) {
            callThread.sendMessage(msg);
        } else {
            L.e("CallModule, onMessage, callThread is NULL!");
        }
    }

    private void stopCallThread() {
        // The outer check skips the lock when the thread is already gone; the inner one makes only
        // the first of racing callers run the shutdown.
        if (callThread != null) {
            synchronized (mModuleLock) {
                if (callThread != null) {
                    L.i("Stoping CallThread...");
                    // The shutdown request is sent while the thread still exists, before stop() is
                    // called.
                    shutdownSdk();
                    callThread.stop();
                    // Clearing the field makes later API calls log an error instead of posting to
                    // a stopped thread.
                    callThread = null;
                    L.i("CallThread quitted by received message: ModuleMsg.Push.PUSH_INACTIVE");
                }
            }
        }
    }

    enum CallModuleStatus {
        WORKING,
        NOT_WORKING,
    }



    /***************************************************************************************************************
     *
     * 以下是外部使用API
     *
     ***************************************************************************************************************
     */


    private void shutdownSdk() {
        // Only reached from stopCallThread after its null check under mModuleLock, so callThread
        // is non-null here.
        Message msgSd = Message.obtain();
        msgSd.what = CallMsg.SHUTDOWN_SDK;
        callThread.sendMessage(msgSd);
    }

    /**
     * 准备拨号
     * @param peertype
     * @param callmode
     * @param phone  拨打时的呼叫方显示名称
     * @param localType 拨出类型
     */
    public void prepareCall(boolean isDebug, String remoteUri, PeerType peertype, CallMode callmode, String phone, String callerNumber,
                            String localType, String liveId) {
        // Bundle keys must match those read on the receiving side; note caller_number is
        // snake_case while the other keys are camelCase.
        Bundle bundle = new Bundle();
        Message msg = Message.obtain();
        msg.what = CallMsg.PREPARE_CALL;
        bundle.putParcelable("peertype", peertype);
        bundle.putParcelable("callmode", callmode);
        bundle.putString("remoteUri", remoteUri);
        bundle.putString("phone", phone);
        bundle.putString("localType", localType);
        bundle.putString("caller_number", callerNumber);
        bundle.putString("liveId", liveId);
        msg.setData(bundle);
        // The debug settings are sent before the PREPARE_CALL message, so they are posted to the
        // call thread ahead of it.
        setDebugConfig(isDebug);
        onMessage(msg);
    }

    /**
     * Sends eight setting messages. With debug false the preferences are ignored except for new
     * FC: lip sync on, the three audio dumps and speaker test off, DBA on. With debug true those
     * six follow DebuggingPreferences. MP dump is always sent as false, and new FC always follows
     * the stored preference.
     */
    private void setDebugConfig(boolean debug) {
        DebuggingPreferences preferences = new DebuggingPreferences(mContext);
        enableLipSync(debug ? preferences.isEnableLipSync() : true);
        enableAudioAEDump(debug ? preferences.isEnableAudioAEDump() : false);
        enableAudioIODump(debug ? preferences.isEnableAudioIODump() : false);
        enableAudioCodecDump(debug ? preferences.isEnableAudioCodecDump() : false);
        enableAudioSpeakerTest(debug ? preferences.isEnableSpeakerTest() : false);
        enableDBA(debug ? preferences.isEnableDBA() : true);
        enableMpDump(false);
        enableNewFc(preferences.isEnableNewFc());
    }

    /**
     * 应答呼叫
     * @param callIndex：会话的唯一序号
     * @param uri SDK呼叫通知里的 uri
     * @param callmode 呼叫类型，SDK呼叫通知里的 CallMode
     * @param peerType 呼叫类型，SDK呼叫通知里的 PeerType
     */
    public void answerCall(boolean isDebug, int callIndex, String uri, PeerType peerType, CallMode callmode,
                           boolean isReplace) {
        Bundle bundle = new Bundle();
        bundle.putInt("callIndex", callIndex);
        bundle.putString("uri", uri);
        bundle.putParcelable("peertype", peerType);
        bundle.putParcelable("callmode", callmode);
        bundle.putBoolean("isReplace", isReplace);
        Message msg = Message.obtain();
        msg.what = CallMsg.ANSWER_CALL;
        msg.setData(bundle);
        // Same order as prepareCall: the settings go out first, then ANSWER_CALL.
        setDebugConfig(isDebug);
        onMessage(msg);
    }

    public void holdCall() {
        // Only the code is sent; no call index or data is attached.
        Message msg = Message.obtain();
        msg.what = CallMsg.HOLD_CALL;
        onMessage(msg);
    }

    public void resumeCall() {
        Message msg = Message.obtain();
        msg.what = CallMsg.RESUME_CALL;
        onMessage(msg);
    }

    public void dropCall(int callIndex, String reason) {
        Message msg = Message.obtain();
        msg.what = CallMsg.DROP_CALL;
        // getData creates an empty Bundle when none is set, so values can be put straight into it.
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putString("reason", reason);
        onMessage(msg);
    }

    public void sdkDropCall(String reason) {
        // Unlike dropCall it carries only a reason, no callIndex, under the separate SDK_DROP_CALL
        // code.
        Message msg = Message.obtain();
        msg.what = CallMsg.SDK_DROP_CALL;
        msg.getData().putString("reason", reason);
        onMessage(msg);
    }

    public void upgradeCall(CallMode callmode) {
        Message msg = Message.obtain();
        msg.what = CallMsg.UPGRADE_CALL;
        msg.getData().putParcelable("callmode", callmode);
        onMessage(msg);
    }

    // 停止当前模块内部消息的处理
    public void destroy(){
        // Afterwards every method that posts a message only logs an error, while
        // getOngoingSession, isInCall and the statistics readers still run because they don't use
        // the thread.
        stopCallThread();
    }

    /**
     * 开始呼叫录制
     * @param callIndex 会话的唯一序号
     * @param remoteUri 远端SIP号码
     * @param isLocal 是否本地录制
     */
    public void startRecording(int callIndex, String remoteUri, boolean isLocal) {
        Message msg = Message.obtain();
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putString("remoteUri", remoteUri);
        msg.getData().putBoolean("isLocal", isLocal);
        // Setting what after the data makes no difference, since nothing is sent until onMessage.
        msg.what = CallMsg.START_RECORDING;
        onMessage(msg);
    }

    /**
     * 停止呼叫录制
     * @param callIndex 会话的唯一序号
     * @param RemoteUri 远端SIP号码
     */
    public void stopRecording(int callIndex, String RemoteUri) {
        Message msg = Message.obtain();
        msg.what = CallMsg.STOP_RECORDING;
        msg.getData().putInt("callIndex", callIndex);
        // The RemoteUri parameter is stored under the lowercase remoteUri key, the same key
        // startRecording uses.
        msg.getData().putString("remoteUri", RemoteUri);
        onMessage(msg);
    }

    /**
     * 呼叫第三方
     * @param callIndex 会话的唯一序号
     * @param phone 被叫号码
     * @param urilist 被呼叫人的URI
     */
    public void addother(int callIndex, String phone , ArrayList<String> urilist) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ADD_OTHER;
        msg.getData().putString("phone", phone);
        msg.getData().putInt("callIndex", callIndex);
        // The URI list goes under the key callOther and is passed through without any check on its
        // contents.
        msg.getData().putStringArrayList("callOther", urilist);
        onMessage(msg);
    }

    /**
     * 取消呼叫第三方
     * @param callIndex 会话的唯一序号
     * @param urilist 被呼叫人的URI
     */
    public void cancelAddother(int callIndex, ArrayList<String> urilist) {
        Message msg = Message.obtain();
        msg.what = CallMsg.CANCEL_ADDOTHER;
        msg.getData().putInt("callIndex", callIndex);
        // Uses the same callOther key as addother, without the phone number.
        msg.getData().putStringArrayList("callOther", urilist);
        onMessage(msg);
    }

    /**
     * 获得正在呼叫的统计信息
     */
    public Map<String, Object> getStatistics() {
        // Read straight from the CallSdkWrapExtend singleton on the caller's thread, bypassing the
        // call thread, so it doesn't depend on setContainer or destroy.
        return CallSdkWrapExtend.getInstance().getStatistics();
    }

    public void enableLipSync(boolean enabled) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_LIP_SYNC;
        // The flag is autoboxed into a Boolean in msg.obj; every enable method below uses this
        // same form.
        msg.obj = enabled;
        onMessage(msg);
    }

    public void enableAudioAEDump(boolean enabled) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_AUDIO_AE_DUMP;
        msg.obj = enabled;
        onMessage(msg);
    }

    public void enableAudioIODump(boolean enabled) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_AUDIO_IO_DUMP;
        msg.obj = enabled;
        onMessage(msg);
    }

    public void enableAudioCodecDump(boolean enabled) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_AUDIO_CODEC_DUMP;
        msg.obj = enabled;
        onMessage(msg);
    }

    public void enableAudioSpeakerTest(boolean enabled) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_SPEAKER_TEST;
        msg.obj = enabled;
        onMessage(msg);
    }

    public void enableNewFc(boolean enabled) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_NEW_FC;
        // setDebugConfig sends this from preferences whatever the debug flag is.
        msg.obj = enabled;
        onMessage(msg);
    }

    public void enableMpDump(boolean enabled) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_MP_DUMP;
        // setDebugConfig always sends false here.
        msg.obj = enabled;
        onMessage(msg);
    }

    public void enableDBA(boolean enabled) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_DBA;
        msg.obj = enabled;
        onMessage(msg);
    }

    public void requestVideoStreams(ArrayList<VideoStreamRequest> reqs) {
        Message msg = Message.obtain();
        msg.what = CallMsg.REQUEST_VIDEO_STREAM;
        // No call index is attached; the whole request list travels in the bundle.
        msg.getData().putParcelableArrayList("videoStreamRequests", reqs);
        onMessage(msg);
    }

    public void muteVideo(int callIndex, boolean mute) {
        Message msg = Message.obtain();
        msg.what = CallMsg.MUTE;
        msg.getData().putInt("callIndex", callIndex);
        // Shares the MUTE code with muteAudio; only this mediaType value (people video here, audio
        // there) tells the two apart.
        msg.getData().putParcelable("mediaType", MediaType.MeidaType_PeopleVideo);
        msg.getData().putBoolean("isMute", mute);
        onMessage(msg);
    }

    public void clickBuzzer(int callIndex, boolean isPlay, String remoteUri, String callEventType, String buzzerType) {
        Message msg = Message.obtain();
        msg.what = CallMsg.CLICK_BUZZER;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putBoolean("isPlay", isPlay);
        msg.getData().putString("remoteUri", remoteUri);
        msg.getData().putString("callEventType", callEventType);
        // buzzerType is stored under the key content, not under its own name.
        msg.getData().putString("content", buzzerType);
        onMessage(msg);
    }

    public void muteAudio(int callIndex, boolean mute) {
        Message msg = Message.obtain();
        msg.what = CallMsg.MUTE;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putParcelable("mediaType", MediaType.MeidaType_Audio);
        msg.getData().putBoolean("isMute", mute);
        onMessage(msg);
    }

    public void changeCallMode(int callIndex, CallMode mode) {
        Message msg = Message.obtain();
        msg.what = CallMsg.CHANGE_CALL_MODE;
        msg.getData().putInt("callIndex", callIndex);
        // The new mode travels as a parcelable under the same callmode key prepareCall and
        // upgradeCall use.
        msg.getData().putParcelable("callmode", mode);
        onMessage(msg);
    }

    public CallSession getOngoingSession() {
        // Answered by the processor on the caller's thread rather than queued, so it can run while
        // the call thread is handling messages.
        return mProcessor.getOngoingSession();
    }

    public boolean isInCall() {
        // Also answered directly by the processor, without going through the call thread.
        return mProcessor.isInCall();
    }

    public void requestLayoutInfo(){
        Message msg = Message.obtain();
        msg.what = CallMsg.REQUEST_LAYOUT_INFO;
        onMessage(msg);
    }

    public void setLayoutForceTarget(int participantId){
        Message msg = Message.obtain();
        msg.what = CallMsg.REQUEST_FORCE_LAYOUT;
        // The participant id travels in arg1 rather than in the bundle.
        msg.arg1 = participantId;
        onMessage(msg);
    }

    public void setContentMode(boolean isThumnail) {
        Message msg = Message.obtain();
        msg.what = CallMsg.SET_CONTENT_MODE;
        // The flag is stored under contentThumbNail; true asks for thumbnail mode.
        msg.getData().putBoolean("contentThumbNail",isThumnail);
        onMessage(msg);
    }

    public void farEndHardwareControl(int callIndex, FECCCommand cmd, int action) {
        Message msg = Message.obtain();
        msg.what = CallMsg.FECC_CONTROL;
        // The callIndex argument is stored under participantId and action under angle.
        msg.getData().putInt("participantId", callIndex);
        msg.getData().putParcelable("command", cmd);
        msg.getData().putInt("angle", action);
        onMessage(msg);
    }

    public void takeVideoCellScreenShot(String uri){
        Message msg = Message.obtain();
        // Uses a Msg.Call code instead of a CallMsg one, so the call thread receives both code
        // families; the uri rides in msg.obj.
        msg.what = Msg.Call.CA_TAKE_SHOT;
        msg.obj = uri;
        onMessage(msg);
    }

    public void contentStart(int callIndex) {
        Message msg = Message.obtain();
        // Also a Msg.Call code; the index is in the bundle here, unlike the whiteboard methods.
        msg.what = Msg.Call.CA_CONTENT_START;
        msg.getData().putInt("callIndex", callIndex);
        onMessage(msg);
    }

    public void contentStop(int callIndex) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_CONTENT_STOP;
        msg.getData().putInt("callIndex", callIndex);
        onMessage(msg);
    }

    public void saveDump() {
        Message msg = Message.obtain();
        // Only the code is sent, with no data.
        msg.what = Msg.Call.CA_SAVE_DUMP;
        onMessage(msg);
    }

    public void startWhiteboard(int callIndex) {
        Message msg = Message.obtain();
        msg.what = CallMsg.START_WHITEBOARD;
        // The call index travels in arg1, not in the bundle.
        msg.arg1 = callIndex;
        onMessage(msg);
    }

    public void stopWhiteboard(int callIndex) {
        Message msg = Message.obtain();
        msg.what = CallMsg.STOP_WHITEBOARD;
        msg.arg1 = callIndex;
        onMessage(msg);
    }

    public void setContentSupport(boolean enable){
        Message msg = Message.obtain();
        msg.what = CallMsg.SET_CONTENT_SUPPORT;
        // The flag is stored under the key contentSupport.
        msg.getData().putBoolean("contentSupport", enable);
        onMessage(msg);
    }

    public NewStatisticsInfo getStatisticsInfo(){
        // Like getStatistics, read directly from the singleton on the caller's thread.
        return CallSdkWrapExtend.getInstance().getStatisticsInfo();
    }

}
