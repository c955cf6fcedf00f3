/*
 * Turns each call-control request into a named function call on the native SDK. Every method packs
 * its arguments into a map, serializes it to JSON with JsonUtil, and passes the function name and
 * that text to invokeSdk. invokeSdk logs the call and forwards both to CallSdkJni.invokeSdk.
 * Several argument-less methods send null instead of JSON. Only prepareCall, getStatistics and
 * getStatisticsInfo read the returned string, parsing it back from JSON, and takePictureBySourceId
 * alone bypasses invokeSdk. The class keeps no per-call state; the only shared data is the cached
 * Gson type used to parse integer maps.
 */
package vulture.module.call.sdk;

import android.log.L;
import android.text.TextUtils;
import android.utils.Base64Utils;

import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.NewStatisticsInfo;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;
import com.valvirex.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CallSdkWrapImpl implements ICallSdkWrap{

    /**
     * Gson type for a JSON object whose values are all integers, built once and reused by
     * prepareCall. The anonymous TypeToken subclass is what keeps the generic arguments available
     * at run time.
     */
    private static final Type INTEGER_MAP_TYPE = new TypeToken<Map<String, Integer>>(){}.getType();

    /**
     * Protected, so instances come only from this package or a subclass. The constructor does no
     * setup because the class holds no instance state.
     */
    protected CallSdkWrapImpl(){

    }

    @Override
    public void notifyCallMsgReceived(String message) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The raw text is wrapped as the value of a message key, so the native side receives a
        // JSON object rather than the bare string.
        params.put("message", message);
        invokeSdk("notifyCallMsgReceived", JsonUtil.toJson(params));
    }

    @Override
    public void notifyCallMsgSendFailed() {
        // No payload, so invokeSdk writes no log line and forwards null.
        invokeSdk("notifyCallMsgSendFailed", null);
    }

    @Override
    public void notifyNetworkChanged(NetworkState state) {
        // A null state sends nothing to the native side.
        if(state == null)
            return;

        HashMap<String, Object> params = new HashMap<String, Object>();
        // A missing IP address is sent as an empty string, so the address key is always present.
        if(state.getIpAddr() == null)
            params.put("address", "");
        else
            params.put("address", state.getIpAddr());


        // Network type codes: Wi-Fi is 1, and mobile is 2 for 3G, 4 for 2G, 5 for 4G and 7 for the
        // last listed mobile class. A mobile state whose class is none of these four leaves the
        // key unset here.
        if(state.getType() == NetworkState.NetworkType.WIFI){
            params.put("networkType", 1);
        } else if(state.getType() == NetworkState.NetworkType.MOBILE){
            if(state.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_3G)
                params.put("networkType", 2);
            else if(state.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_2G)
                params.put("networkType", 4);
            else if(state.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_4G)
                params.put("networkType", 5);
            else if(state.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_3G_CHINA_MOBILE)
                params.put("networkType", 7);
        }

        // Any case not mapped above falls back to 0, including other network types and unmatched
        // mobile classes, so networkType is always sent.
        if(!params.containsKey("networkType")){
            params.put("networkType", 0);
        }

        // The SSID goes out under networkKey, with null replaced by an empty string.
        if(state.getSSID() == null){
            params.put("networkKey", "");
        } else {
            params.put("networkKey", state.getSSID());
        }

        invokeSdk("notifyNetworkChanged", JsonUtil.toJson(params));
    }

    @Override
    public void setConfig(String config) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("config", config);
        invokeSdk("setConfig", JsonUtil.toJson(params));
    }

    @Override
    public void makeCall(int callIndex, String uri, PeerType peertype, Boolean noCallControl, CallMode callmode,
                         String phone, String callerNumber, String localType, String liveId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uri", uri);
        params.put("callIndex", callIndex);
        // peertype must not be null because name() is called on it. callmode, in contrast, is put
        // as the enum itself and left to JsonUtil to serialize.
        params.put("peertype", peertype.name());
        params.put("nocallcontrol", noCallControl);
        params.put("callmode", callmode);
        params.put("tel", phone);
        params.put("liveId", liveId);

        // The caller number is serialized to its own JSON text and then stored as a string inside
        // the outer object, so it is encoded twice. For example, caller 100 gives append holding
        // the text {"caller_number":"100"}. With no caller number, append is an empty string
        // rather than absent.
        Map<String, String> appendArgs = new HashMap<String, String>();
        String append = null;
        if (callerNumber != null) {
            appendArgs.put("caller_number", callerNumber);
            append = JsonUtil.toJson(appendArgs);
        }

        if(append != null)
            params.put("append", append);
        else
            params.put("append", "");

        params.put("localType", localType);
        invokeSdk("makeCall", JsonUtil.toJson(params));
    }

    @Override
    public void holdCall() {
        invokeSdk("holdCall", null);
    }

    @Override
    public void resumeCall() {
        invokeSdk("resumeCall", null);
    }

    @Override
    public void dropCall(int callIndex, String reason) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("reason", reason);
        params.put("callIndex", callIndex);
        invokeSdk("dropCall", JsonUtil.toJson(params));
    }

    @Override
    public void upgradeCall(CallMode callmode) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike makeCall, the mode is sent by name, so callmode must not be null.
        params.put("callmode", callmode.name());
        invokeSdk("upgradeCall", JsonUtil.toJson(params));
    }

    /**
     * Single gateway to the native SDK for every method here except takePictureBySourceId. It
     * returns whatever the native call returns, and most callers ignore that value.
     */
    private String invokeSdk(String function, String in) {

        // The payload is logged only when it is present and contains no occurrence of crypto
        // anywhere in its text, so such payloads never reach the log. The native call is made
        // either way.
        if(in != null){
            int cryptoStartIndex = in.indexOf("crypto");
            if(cryptoStartIndex < 0)
                L.i(String.format("CallSdkWrapImpl->invokeSdk, function:%s, in:%s", function, in));
        }
        return CallSdkJni.invokeSdk(function, in);
    }

    @Override
    public void shutdownSdk() {
        invokeSdk("shutdownSdk", null);
    }

    @Override
    public void startRecording(int callIndex, String remoteUri, boolean isLocalRecord) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callIndex", callIndex);
        params.put("remoteUri", remoteUri);
        params.put("isLocal", isLocalRecord);
        // The native function is requestStartRecording rather than the method name, and
        // isLocalRecord travels under the key isLocal.
        invokeSdk("requestStartRecording", JsonUtil.toJson(params));
    }

    @Override
    public void stopRecording(int callIndex, String remoteUri) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callIndex", callIndex);
        // A null remote URI is replaced by the string -1, so the key is always present.
        if(remoteUri == null)
            params.put("remoteUri", "-1");
        else
            params.put("remoteUri", remoteUri);
        invokeSdk("requestStopRecording", JsonUtil.toJson(params));
    }

    @Override
    public void addOtherCallee(int callIndex, String callerNumber, ArrayList<String> uriList) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callIndex", callIndex);

        // A null list becomes the string -1, so urilist holds either a list or that string.
        if(uriList == null)
            params.put("urilist", "-1");
        else
            params.put("urilist", uriList);

        // Uses the same caller-number encoding as makeCall: nested JSON text, or an empty string
        // when callerNumber is null.
        Map<String, String> appendArgs = new HashMap<String, String>();
        String append = null;
        if (callerNumber != null) {
            appendArgs.put("caller_number", callerNumber);
            append = JsonUtil.toJson(appendArgs);
        }

        if(append != null)
            params.put("append", append);
        else
            params.put("append", "");
        invokeSdk("addOtherCallee", JsonUtil.toJson(params));
    }

    @Override
    public void cancelAddCallee(int callIndex, ArrayList<String> uriList) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callIndex", callIndex);
        // Applies the same -1 substitution for a null list as addOtherCallee.
        if(uriList == null)
            params.put("urilist", "-1");
        else
            params.put("urilist", uriList);
        invokeSdk("cancelAddCallee", JsonUtil.toJson(params));
    }

    @Override
    public Map<String, Object> getStatistics() {
        // A null reply leaves map null, and that null is what the method returns.
        String result = invokeSdk("getStatistics", null);
        Map<String, Object> map = null;
        if(result != null)
            map = JsonUtil.toObject(result, new TypeToken<Map<String, Object>>() {} .getType());

        // layoutStatistics arrives Base64-encoded and is replaced in the map by the result of
        // Base64Utils.decode. The cast requires that value to be a string in the parsed JSON.
        if(map != null && map.containsKey("layoutStatistics")){
            String layoutStatistics = (String) map.get("layoutStatistics");
            if(layoutStatistics != null){
                map.put("layoutStatistics", Base64Utils.decode(layoutStatistics, ""));
            }
        }
        return map;
    }

    @Override
    public void enableLipSync(boolean enabled) {
        HashMap<String, Boolean> params = new HashMap<String, Boolean>();
        params.put("enabled", enabled);
        invokeSdk("enableLipSync", JsonUtil.toJson(params));
    }

    @Override
    public void setAudioConfig(String name, int value) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        params.put("value", value);
        invokeSdk("setAudioConfig", JsonUtil.toJson(params));
    }

    @Override
    public void enableMpDump(boolean enabled) {
        HashMap<String, Boolean> params = new HashMap<String, Boolean>();
        params.put("enabled", enabled);
        invokeSdk("enableMpDump", JsonUtil.toJson(params));
    }

    @Override
    public void enableDBA(boolean enabled) {
        HashMap<String, Boolean> params = new HashMap<String, Boolean>();
        params.put("enabled", enabled);
        invokeSdk("enableDBA", JsonUtil.toJson(params));
    }

    @Override
    public int prepareCall() {
        // Unlike most calls, this one depends on the reply. The reply must be a JSON object with
        // an integer callIndex entry, which is unboxed and returned.
        String result = invokeSdk("prepareCall", null);
        Map<String, Integer> map = JsonUtil.toObject(result, INTEGER_MAP_TYPE);
        int callIndex = map.get("callIndex");

        return callIndex;
    }

    @Override
    public void answerCall(int callIndex, String uri, PeerType peertype, Boolean noCallControl, CallMode callmode, Boolean isReplace) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callIndex", callIndex);
        params.put("uri", uri);
        // Handles arguments the same way as makeCall: peertype goes by name, so it must not be
        // null, and callmode goes as the enum.
        params.put("peertype", peertype.name());
        params.put("nocallcontrol", noCallControl);
        params.put("callmode", callmode);
        params.put("isReplace", isReplace);
        invokeSdk("answerCall", JsonUtil.toJson(params));
    }

    @Override
    public void requestVideoStreams(ArrayList<VideoStreamRequest> requests) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The whole request list is nested under one key and serialized by JsonUtil.
        params.put("videoStreamRequests", requests);
        invokeSdk("requestVideoStreams", JsonUtil.toJson(params));
    }

    @Override
    public void mute(int callIndex, MediaType mediaType, boolean isMute) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callIndex", callIndex);
        params.put("mediaType", mediaType);
        params.put("isMute", isMute);
        invokeSdk("mute", JsonUtil.toJson(params));
    }

    @Override
    public void Buzzer(int callIndex, boolean isPlay, String RingName) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("filePath", RingName);
        // isPlay chooses between two native functions, and both receive the ring name as filePath.
        if (isPlay) {
            invokeSdk("startPlaySound", JsonUtil.toJson(params));
        } else {
            invokeSdk("stopPlaySound", JsonUtil.toJson(params));
        }
    }

    @Override
    public void callEventType(int callIndex, boolean isPlay, String RingName, String remoteUri, String eventType, String content) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callIndex", callIndex);
        params.put("remoteUri", remoteUri);
        params.put("callEventType", eventType);
        params.put("content", content);
        // Sent to the native function callEventNotify, whose name differs from the method name.
        invokeSdk("callEventNotify", JsonUtil.toJson(params));
    }

    @Override
    public void changeCallMode(int callIndex, CallMode callmode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callIndex", callIndex);
        params.put("callmode", callmode);
        invokeSdk("changeCallMode", JsonUtil.toJson(params));
    }

    @Override
    public void setAudioEvent(String event) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("audioEvent", event);
        invokeSdk("setAudioEvent", JsonUtil.toJson(params));
    }

    @Override
    public void setAudioFeatures(int aecMode, int featureMask, int initDelay) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("audioAECMode", aecMode);
        params.put("aeFeatureMask", featureMask);
        params.put("audioAEDelay", initDelay);
        invokeSdk("setAudioFeatures", JsonUtil.toJson(params));
    }

    @Override
    public void setDoubleTalkLevel(int level) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("doubleTalkLevel", level);
        invokeSdk("setDoubleTalkLevel",JsonUtil.toJson(params));
    }

    @Override
    public void setAudioOutDRCParam(float drcGain) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // drcGain is boxed as a Float and serialized as a JSON number.
        params.put("outDRCGain", drcGain);
        invokeSdk("setAudioOutDRCParam",JsonUtil.toJson(params));
    }

    @Override
    public void setLayoutConfig(LayoutMode layoutMode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("layoutMode", layoutMode);
        invokeSdk("setLayoutConfig", JsonUtil.toJson(params));
    }

    @Override
    public void setLayoutForceTarget(int participantId) {
        HashMap<String, Integer> params = new HashMap<String, Integer>();
        params.put("participantId", participantId);
        invokeSdk("setLayoutForceTarget", JsonUtil.toJson(params));
    }

    @Override
    public void setLayoutOffset(int offset) {
        HashMap<String, Integer> params = new HashMap<String, Integer>();
        params.put("layoutOffset", offset);
        invokeSdk("setLayoutOffset", JsonUtil.toJson(params));
    }

    @Override
    public void requestLayoutInfo() {
        invokeSdk("requestLayoutInfo", null);
    }

    @Override
    public void setContentMode(boolean isThumbnail) {
        HashMap<String, Boolean> params = new HashMap<String, Boolean>();
        params.put("isThumbnail", isThumbnail);
        invokeSdk("setContentMode", JsonUtil.toJson(params));
    }

    @Override
    public void farEndHardwareControl(int participantId, FECCCommand command, int angle) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("participantId", participantId);
        params.put("command", command);
        params.put("angle", angle);
        invokeSdk("farEndHardwareControl", JsonUtil.toJson(params));
    }

    @Override
    public byte[] takePictureBySourceId(String sourceId) {
        // Calls straight into CallSdkJni without JSON or logging and returns the bytes it gets.
        return CallSdkJni.takePictureBySourceId(sourceId);
    }

    @Override
    public void notifyCDRResult(boolean isSuccess, int cdrId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("isSuccess", isSuccess);
        params.put("id", cdrId);
        invokeSdk("notifyCDRResult",JsonUtil.toJson(params));
    }

    @Override
    public void saveDump() {
        HashMap<String, Long> params = new HashMap<String, Long>();
        // An empty map is serialized instead of passing null, so the native side still gets JSON
        // text and invokeSdk logs the call.
        invokeSdk("saveDump",JsonUtil.toJson(params));
    }

    @Override
    public void contentStart(int callIndex) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callIndex", callIndex);
        params.put("clientId", 1); //default client id =1
        // shareType is fixed at 1. contentStop sends the same client id but no share type.
        params.put("shareType", 1);
        invokeSdk("contentStart", JsonUtil.toJson(params));
    }

    @Override
    public void contentStop(int callIndex) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("callIndex", callIndex);
        params.put("clientId", 1); //default client id =1
        invokeSdk("contentStop", JsonUtil.toJson(params));
    }

    @Override
    public void whiteboardStart(int callIndex) {
        HashMap<String, Object> params = new HashMap(2);
        params.put("callIndex", callIndex);
        // whiteboardData is always sent empty when starting.
        params.put("whiteboardData", "");
        invokeSdk("whiteboardStart", JsonUtil.toJson(params));
    }

    @Override
    public void whiteboardStop(int callIndex) {
        HashMap<String, Object> params = new HashMap(2);
        params.put("callIndex", callIndex);
        invokeSdk("whiteboardStop", JsonUtil.toJson(params));
    }

    @Override
    public void setContentSupport(boolean contentSupport) {
        HashMap<String, Object> params = new HashMap(2);
        params.put("contentSupport", contentSupport);
        invokeSdk("setContentSupport",JsonUtil.toJson(params));
    }

    @Override
    public NewStatisticsInfo getStatisticsInfo() {
        HashMap<String, Object> params = new HashMap(2);
        // Sends an empty JSON object rather than null, unlike getStatistics.
        String result = invokeSdk("getStatisticsInfo", JsonUtil.toJson(params));
        L.i("getStatisticsInfo", result);
        NewStatisticsInfo statisticsInfo = JsonUtil.toObject(result,NewStatisticsInfo.class);
        // A null or empty reply yields null; otherwise the method returns the object JsonUtil
        // parsed from the reply.
        if(!TextUtils.isEmpty(result)) {
            return statisticsInfo;
        } else {
            return null;
        }
    }
}
