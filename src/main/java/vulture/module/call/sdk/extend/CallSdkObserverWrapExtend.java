/*
 * Receives call-SDK callbacks from the native layer and turns them into typed calls on a
 * CallSdkObserverWrapImpl. The constructor builds that observer and then registers this object as
 * the static listener in CallSdkJni. Native code calls onJniMessage with a function name and a
 * JSON string. Reflection then routes the call to the public method of the same name, which parses
 * the JSON into a string map or one of the inner input classes and forwards the extracted values
 * to the matching observer method. Every handler returns void, so the reply to native code is
 * null, and parse or dispatch failures are only logged.
 */
package vulture.module.call.sdk.extend;

import android.log.L;
import android.utils.Base64Utils;

import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallEventType;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.ReportEvent;
import com.valvirex.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import vulture.module.base.IModuleContainer;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkObserverWrapImpl;

/**
 * Acts as the single JNI listener. Its public one-String-argument methods make up the set of
 * callback names that native code can reach, so renaming or changing the signature of any of them
 * silently stops that callback from being delivered.
 */
public class CallSdkObserverWrapExtend implements CallSdkJni.JniListener {
    /**
     * Gson-style type token for a JSON object whose values are read as strings. The anonymous
     * subclass keeps the generic Map<String, String> type, which is lost at runtime otherwise;
     * most handlers share it.
     */
    private static final Type STRINGMAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();

    /**
     * Receives every forwarded callback. It is created once in the constructor and never replaced.
     */
    private CallSdkObserverWrapImpl mObserver;

    public CallSdkObserverWrapExtend(IModuleContainer moduleContainer) {
        // The observer must exist before bindCallSdk runs, because once this object is registered
        // a native callback may reach a handler that uses mObserver at once.
        mObserver = new CallSdkObserverWrapImpl(moduleContainer);
        bindCallSdk();
    }

    @Override
    public String onJniMessage(String function, String in) {
        L.i("[DX_LOG] CallSdkObserverWrapExtend-> onJniMessage, function:" + function + " in:" + in);
        String result = null;
        try {
            // Looks up a public method named exactly like function that takes one String,
            // including public inherited methods. An unknown name makes getMethod throw
            // NoSuchMethodException, and the catch below logs it.
            Method method = CallSdkObserverWrapExtend.class.getMethod(function, String.class);
            if (method != null) {
                // invoke returns null for the void handlers, so result stays null. An exception
                // thrown inside a handler arrives wrapped in InvocationTargetException and is
                // caught below, so bad input never propagates back into native code.
                result = (String) method.invoke(this, in);
            } else {
                L.e("cannot find method: " + function);
            }
        } catch (Exception e) {
            L.e("Reflect function:" + function + " failure, exception is:", e);
        }
        return result;
    }

    /**
     * 向underlying模块注册observer,以收到异步回调通知
     * <p/>
     */
    public void bindCallSdk() {
        // Registration is static, so the most recently constructed instance is the one that
        // receives native callbacks.
        CallSdkJni.setListener(this);
    }

    /**
     * Send back a call control message from embed device
     * <p/>
     */
    public void onCallMsgSendRequest(String in) {
        // A null result means the JSON could not be turned into a map; the handler then only logs
        // a warning.
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);
        if (args != null) {
            String message = args.get("message");
            mObserver.onCallMsgSendRequest(message);
        } else
            L.w("Can NOT call onCallMsgSendRequest, reason: args is null!");
    }

    public void onUdpBlockReport(String in) {
        // The payload is ignored; only the fact that the event happened is forwarded.
        mObserver.onUdpBlockReport();
    }

    /**
     * callback notify exception
     */
    public void onCallException(String in) {
        Map<String, Object> args = JsonUtil.toObject(in, STRINGMAP_TYPE);
        if (args != null) {
            // A missing callIndex key makes toString throw NullPointerException, and a non-numeric
            // value makes parseInt throw NumberFormatException. Either one ends in the reflective
            // catch, so the observer is not called.
            int callIndex = Integer.parseInt(args.get("callIndex").toString());
            String exception = (String) args.get("exception");
            mObserver.onCallException(callIndex, exception);
        } else
            L.w("Can NOT call onCallException, reason: args is null!");
    }

    /**
     * Notify the state change of a call.
     * <p/>
     */
    public void onCallStateChanged(String in) {
        // Maps the JSON object onto CallStateChangedInput fields by name: callIndex, state,
        // reason, meetingId, remoteURI and vcnumber.
        CallStateChangedInput args = JsonUtil.toObject(in, CallStateChangedInput.class);

        if (args != null) {
            mObserver.onCallStateChanged(args.getCallIndex(), args.getState(), args.getReason(),
                    args.getMeetingId(), args.getRemoteURI(), args.getVcnumber());

        } else
            L.w("Can NOT call onCallStateChanged, reason: args is null!");
    }

    public void onIncommingCall(String in) {
        IncomingCallInput input = JsonUtil.toObject(in, IncomingCallInput.class);

        if (input != null) {
            // Reads the append value from CallInfo and passes it back through CallInfo's own
            // setter before the object is forwarded. A missing callInfo object makes this line
            // throw, and the reflective catch logs it.
            input.getCallInfo().setAppend(input.getCallInfo().getAppend());
            mObserver.onIncommingCall(input.getCallIndex(), input.getCallInfo());

        } else
            L.w("Can NOT call onIncommingCall, reason: args is null!");
    }

    public void onConfCall(String in) {
        onConfCallInput input = JsonUtil.toObject(in, onConfCallInput.class);

        if (input != null) {
            // Same append pass-through as in onIncommingCall, applied to the conference call's
            // CallInfo.
            input.getCallInfo().setAppend(input.getCallInfo().getAppend());
            mObserver.onConfCall(input.getCallIndex(), input.getCallInfo());

        } else
            L.w("Can NOT call onConfCall, reason: args is null!");
    }

    public void onCallReplace(String in) {
        onCallReplaceInput input = JsonUtil.toObject(in, onCallReplaceInput.class);
        if (input != null) {
            // Forwards both the new and the replaced call index, so the observer can relate
            // oldCallIndex to the call that takes its place.
            mObserver.onCallReplace(input.getCallIndex(), input.getOldCallIndex(), input.getCallMode(), input.getMeetingId(), input.getRemoteUri());
        } else
            L.w("Can NOT call onCallReplace, reason: args is null!");
    }

    /**
     * Notify the state change of the conferee in a meeting.
     * <p/>
     */
    public void onConfereeStateChanged(String in) {
        CalleeStateChangedInput input = JsonUtil.toObject(in, CalleeStateChangedInput.class);

        if (input != null) {
            // Despite its name, getRemoteURI returns the whole CalleeStateInfo object parsed from
            // the remoteURI key.
            mObserver.onConfereeStateChanged(input.getCallIndex(), input.getRemoteURI());
        } else
            L.w("Can NOT call onConfereeStateChanged, reason: args is null!");
    }

    /**
     * Notify the SDK to start a video Stream
     * <p/>
     */
    public void onVideoStreamRequested(String in) {
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            String sourceId = args.get("sourceId");
            // Example: {"sourceId":"s1","width":"1280","height":"720","framerate":"30"} forwards
            // ("s1", 1280, 720, 30.0f). If width or height is missing, parseInt(null) throws
            // NumberFormatException; if framerate is missing, parseFloat(null) throws
            // NullPointerException.
            int width = Integer.parseInt(args.get("width"));
            int height = Integer.parseInt(args.get("height"));
            float framerate = Float.parseFloat(args.get("framerate"));

            // All three numbers are parsed before this call, so a single bad field stops the whole
            // request from reaching the observer.
            mObserver.onVideoStreamRequested(sourceId, width, height, framerate);
        } else
            L.w("Can NOT call onVideoStreamRequested, reason: args is null!");
    }

    /**
     * Notify the SDK to stop a video stream
     * <p/>
     */
    public void onVideoStreamReleased(String in) {
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            String sourceId = args.get("sourceId");
            mObserver.onVideoStreamReleased(sourceId);
        } else
            L.w("Can NOT call onVideoStreamReleased, reason: args is null!");
    }

    /**
     * Notify the SDK to start an audio stream
     * <p/>
     */
    public void onAudioStreamRequested(String in) {
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            String sourceId = args.get("sourceId");

            mObserver.onAudioStreamRequested(sourceId);
        } else
            L.w("Can NOT call onAudioStreamRequested, reason: args is null!");
    }

    /**
     * Notify the SDK to stop an audio stream
     * <p/>
     */
    public void onAudioStreamReleased(String in) {
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            String sourceId = args.get("sourceId");
            mObserver.onAudioStreamReleased(sourceId);
        } else
            L.w("Can NOT call onAudioStreamReleased, reason: args is null!");
    }

    /**
     * 音频流到达通知
     */
    public void onAudioStreamReceived(String in) {

        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            String sourceId = args.get("sourceId");
            // The JSON key is datasourceKey, and it must hold an integer in text form; a missing
            // key throws and the event is dropped.
            int sourceKey = Integer.parseInt(args.get("datasourceKey"));
            mObserver.onAudioStreamReceived(sourceId, sourceKey);
        } else
            L.w("Can NOT call onAudioStreamReceived, reason: args is null!");
    }

    /**
     * 音频流移除通知
     */
    public void onAudioStreamRemoved(String in) {
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            String sourceId = args.get("sourceId");
            // Uses the same parsing rules as onAudioStreamReceived, so a removal whose key cannot
            // be parsed never reaches the observer.
            int sourceKey = Integer.parseInt(args.get("datasourceKey"));
            mObserver.onAudioStreamRemoved(sourceId, sourceKey);
        } else
            L.w("Can NOT call onAudioStreamRemoved, reason: args is null!");
    }

    public void onRecordingStateChanged(String in) {
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            String controlUri = args.get("controlUri");
            String recordingStat = args.get("state");

            // RecordingState.valueOf needs the exact constant name. An unknown name throws
            // IllegalArgumentException and a missing state throws NullPointerException, and both
            // end in the reflective catch.
            mObserver.onRecordingStateChanged(controlUri, RecordingState.valueOf(recordingStat), args.get("reason"));
        } else
            L.w("Can NOT call onRecordingStateChanged, reason: args is null!");
    }

    public void onCDRReport(String in) {
        // Builds a local token so that the reportEvent value is deserialized straight into a
        // ReportEvent object instead of a string.
        Map<String, ReportEvent> args = JsonUtil.toObject(in, new TypeToken<Map<String, ReportEvent>>() {
        }.getType());

        if (args != null) {
            mObserver.onCDRReport(args.get("reportEvent"));
        } else
            L.w("Can NOT call onCDRReport, reason: args is null!");
    }

    public void onEventReport(String in) {
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            // Forwards the raw reportInfo string unparsed; it is null when the key is absent.
            mObserver.onEventReport(args.get("reportInfo"));
        } else
            L.w("Can NOT call onCDRReport, reason: args is null!");
    }

    public void onActiveSpeakerChanged(String in) {
        Map<String, Integer> args = JsonUtil.toObject(in, new TypeToken<Map<String, Integer>>() {
        }.getType());

        if (args != null) {
            // Auto-unboxing here throws NullPointerException if participantId is absent, so the
            // observer is not called for that message.
            int participantID = args.get("participantId");
            mObserver.onActiveSpeakerChanged(participantID);
        } else
            L.w("Can NOT call onMuteStatusChange, reason: args is null!");
    }

    /**
     * 布局事件通知
     */
    public void onLayoutChanged(String in) {
        // Maps showContent, hasContent, hasVideoContent, layoutInfos and participantsCount from
        // the JSON object by field name.
        LayoutChangedInput input = JsonUtil.toObject(in, LayoutChangedInput.class);

        if (input != null) {
            // Decodes each remote name in place before forwarding. It also replaces a missing or
            // empty list with a new empty list, so the observer never receives a null list.
            input.setLayoutInfos(base64DecodeLayoutInfos(input.getLayoutInfos()));
            // The first argument is always true on this path.
            mObserver.onLayoutChanged(true, input.isShowContent(), input.isHasVideoContent(), input.getLayoutInfos(), input.getParticipantsCount());
        } else
            L.w("Can NOT call onLayoutChanged, reason: input is null!");
    }

    public void onHowlingDetected(String in) {
        Map<String, Boolean> args = JsonUtil.toObject(in, new TypeToken<Map<String, Boolean>>() {
        }.getType());

        if (args != null) {
            // Passes the Boolean object through as it is, so an absent howlingDetected key reaches
            // the observer as null.
            mObserver.onHowlingDetected(args.get("howlingDetected"));
        } else
            L.w("Can NOT call onHowlingDetected, reason: args is null!");
    }

    public void onVideoStatusChange(String in) {
        Map<String, Integer> args = JsonUtil.toObject(in, new TypeToken<Map<String, Integer>>() {
        }.getType());

        if (args != null) {
            // The Integer is unboxed if the observer takes an int, and in that case an absent
            // videoStatus key throws before the call.
            mObserver.onVideoStatusChange(args.get("videoStatus"));
        } else
            L.w("Can NOT call onVideoStatusChange, reason: args is null!");
    }

    /**
     * Notify the state change of a ContentInfo.
     */
    public void onContentStateChanged(String in) {
        L.i("onContentStateChanged " + in);
        // Maps callIndex, clientId, contentState, contentResourceId, contentKey and restUrl onto
        // ContentStateChangedInput.
        ContentStateChangedInput args = JsonUtil.toObject(in, ContentStateChangedInput.class);

        if (args != null) {
            mObserver.onContentStateChanged(args.getCallIndex(), args.getClientId(),
                    args.getContentState(), args.getContentResourceId(), args.getContentKey(), args.getRestUrl());

        } else
            L.i("onContentStateChanged, in " + in + " can not be parsed");
    }

    /**
     * 请求上传日志
     */
    public void onUploadFile(String in) {
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            // The type must be an integer in text form. For a missing or non-numeric value,
            // parseInt throws and no upload request is forwarded.
            int uploadFileType = Integer.parseInt(args.get("uploadFileType"));
            String uploadFileComments = args.get("uploadFileComments");

            mObserver.onUploadFile(uploadFileType, uploadFileComments);
        } else
            L.w("Can NOT call onCDRReport, reason: args is null!");
    }

    public void onConfMgmtStateChanged(String in) {
        // The primitive boolean fields of the input default to false when their keys are absent
        // from the JSON.
        ConfMgmtStateChangedInput args = JsonUtil.toObject(in, ConfMgmtStateChangedInput.class);
        if (args != null) {
            // A parsed isChairmanMode of false cannot show on its own whether the key was sent.
            // This raw-text check does show it: with
            // {"callIndex":1,"operation":"x","isChairmanMode":false} the flag is true and the
            // value false, and without the key both are false. The match is a plain substring test
            // anywhere in the text.
            boolean needParseChairmanMode = in.contains("isChairmanMode");
            mObserver.onConfMgmtStateChanged(args.getCallIndex(), args.getOperation(),
                    needParseChairmanMode, args.getConfRole(), args.isChairmanMode(),
                    args.isMuteIsDisabled(), args.isFeccIsDisabled(), args.isContentIsDisabled());
        } else
            L.w("Can NOT call onConfMgmtStateChanged, reason: args is null!");
    }

    public void onIMNotification(String in) {
        IMNotificationInput input = JsonUtil.toObject(in, IMNotificationInput.class);

        if (input != null) {
            // Read directly from the final public field, because IMNotificationInput has no
            // getters.
            int callIndex =  input.callIndex;
            if (input.im != null) {
                // im is itself a JSON string, decoded in a second pass as a map from message type
                // to a list of strings.
                TypeToken<Map<String, ArrayList<String>>> TYPE_MAP_ARRAY_STRING =
                        new TypeToken<Map<String, ArrayList<String>>>() {
                        };

                Map<String, ArrayList<String>> content = JsonUtil.toObject(input.im, TYPE_MAP_ARRAY_STRING.getType());

                if (content != null) {
                    // Dispatches each key separately, re-serializing its list. Example: im =
                    // {"text":["a","b"]} with callIndex 2 gives onIMNotification(2, "text",
                    // "[\"a\",\"b\"]"). The order of calls follows the map's iteration order, and
                    // if content cannot be parsed, nothing is forwarded and nothing is logged.
                    for (String type :
                            content.keySet()) {
                        mObserver.onIMNotification(callIndex, type, JsonUtil.toJson(content.get(type)));
                    }
                }
            }
        } else
            L.w("Can NOT call onIMNotification, reason: input is null!");
    }

    /**
     * Notify the state change of a Whiteboard.
     */
    public void onWhiteboardStateChanged(String in) {
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            // callIndex has to be numeric text. whiteboardData and whiteboardReason are forwarded
            // as they are, including null when their keys are absent.
            int callIndex = Integer.parseInt(args.get("callIndex"));
            String whiteboardData = args.get("whiteboardData");
            String reason = args.get("whiteboardReason");
            mObserver.onWhiteboardStateChanged(callIndex, whiteboardData, reason);
        } else {
            L.w("onContentStateChanged, in " + in + " can not be parsed");
        }
    }

    public void onCallEventReport(String in) {
        CallEventReportInput input = JsonUtil.toObject(in, CallEventReportInput.class);

        if (input != null) {
            // callEventType is deserialized straight into the CallEventType enum from its JSON
            // value.
            mObserver.onCallEventReport(input.getCallIndex(), input.getCallEventType(), input.getEventContent());
        } else
            L.w("Can NOT call onIncommingCall, reason: args is null!");
    }

    public void onRecordStatusNotification(String in) {
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            // Parse failures are caught here, and a stack trace is printed instead of the failure
            // reaching the reflective catch in onJniMessage.
            try {
                int callIndex = Integer.parseInt(args.get("callIndex"));
                // parseBoolean returns true only for "true" in any letter case; null or any other
                // text gives false.
                boolean isStart = Boolean.parseBoolean(args.get("isStart"));
                String uri = args.get("uri");
                mObserver.onRecordStatusNotification(callIndex, isStart, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            L.w("Can NOT call onRecordStatusNotification, reason: args is null!");
    }

    public void onLiveStatusNotification(String in) {
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args != null) {
            // Catches errors locally in the same way as onRecordStatusNotification.
            try {
                int callIndex = Integer.parseInt(args.get("callIndex"));
                boolean isStart = Boolean.parseBoolean(args.get("isStart"));
                String uri = args.get("uri");
                mObserver.onLiveStatusNotification(callIndex, isStart, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            L.w("Can NOT call onLiveStatusNotification, reason: args is null!");
    }

    public void onDualStreamStateChanged(String in) {
        // The parsed map is used only to decide whether to log; nothing is forwarded to the
        // observer.
        Map<String, String> args = JsonUtil.toObject(in, STRINGMAP_TYPE);

        if (args == null)
            L.w("Can NOT call onDualStreamStateChanged, reason: args is null!");
    }

    /**
     * Returns the same list it was given, with each remoteName replaced by its Base64-decoded
     * form, or a new empty list when the input is null or empty. The list is changed in place, so
     * the caller's input object sees the decoded names.
     */
    private ArrayList<SDKLayoutInfo> base64DecodeLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos) {
        if (layoutInfos != null && !layoutInfos.isEmpty()) {
            for (SDKLayoutInfo sdkLayoutInfo : layoutInfos) {
                // 解码用户信息
                sdkLayoutInfo.setRemoteName(Base64Utils.decode(sdkLayoutInfo.getRemoteName(), ""));
            }
            return layoutInfos;
        }
        return new ArrayList<>();
    }

    /**
     * Target type for the layout-changed JSON. Its field names must match the JSON keys, because
     * the mapping is done by name.
     */
    class LayoutChangedInput {
        private boolean showContent;
        private boolean hasContent;
        private boolean hasVideoContent;
        /**
         * Raw layout entries whose remoteName is still Base64-encoded until onLayoutChanged
         * decodes them.
         */
        private ArrayList<SDKLayoutInfo> layoutInfos;
        private int participantsCount;

        public ArrayList<SDKLayoutInfo> getLayoutInfos() {
            return layoutInfos;
        }

        public void setLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos) {
            this.layoutInfos = layoutInfos;
        }

        public boolean isShowContent() {
            return showContent;
        }

        public void setShowContent(boolean showContent) {
            this.showContent = showContent;
        }

        public int getParticipantsCount() {
            return participantsCount;
        }

        public void setParticipantsCount(int participantsCount) {
            this.participantsCount = participantsCount;
        }

        public boolean isHasContent() {
            return hasContent;
        }

        public void setHasContent(boolean hasContent) {
            this.hasContent = hasContent;
        }

        public boolean isHasVideoContent() {
            return hasVideoContent;
        }

        public void setHasVideoContent(boolean hasVideoContent) {
            this.hasVideoContent = hasVideoContent;
        }
    }

    /**
     * Payload for an incoming call: the native call index and the CallInfo describing the call.
     */
    class IncomingCallInput {
        private int callIndex;
        private CallInfo callInfo;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public CallInfo getCallInfo() {
            return callInfo;
        }

        public void setCallInfo(CallInfo callInfo) {
            this.callInfo = callInfo;
        }
    }

    /**
     * Same shape as IncomingCallInput, used for conference-call notifications.
     */
    class onConfCallInput {
        private int callIndex;
        private CallInfo callInfo;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public CallInfo getCallInfo() {
            return callInfo;
        }

        public void setCallInfo(CallInfo callInfo) {
            this.callInfo = callInfo;
        }
    }

    /**
     * Payload for a call replacement. callIndex is the new call and oldCallIndex the one it
     * replaces.
     */
    class onCallReplaceInput {
        private int callIndex;
        private int oldCallIndex;
        private CallMode callMode;
        private String meetingId;
        private String remoteUri;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public int getOldCallIndex() {
            return oldCallIndex;
        }

        public void setOldCallIndex(int oldCallIndex) {
            this.oldCallIndex = oldCallIndex;
        }

        public CallMode getCallMode() {
            return callMode;
        }

        public void setCallMode(CallMode callMode) {
            this.callMode = callMode;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public void setMeetingId(String meetingId) {
            this.meetingId = meetingId;
        }

        public String getRemoteUri() {
            return remoteUri;
        }

        public void setRemoteUri(String remoteUri) {
            this.remoteUri = remoteUri;
        }
    }

    /**
     * Payload for content-sharing state changes; the name of each field is the JSON key it is read
     * from.
     */
    class ContentStateChangedInput {
        private int callIndex;
        private int clientId;
        private ContentState contentState;
        private String contentResourceId;
        private String contentKey;
        private String restUrl;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public int getClientId() {
            return clientId;
        }

        public void setClientId(int clientId) {
            this.clientId = clientId;
        }

        public ContentState getContentState() {
            return contentState;
        }

        public void setContentState(ContentState contentState) {
            this.contentState = contentState;
        }

        public String getContentResourceId() {
            return contentResourceId;
        }

        public void setContentResourceId(String contentResourceId) {
            this.contentResourceId = contentResourceId;
        }

        public String getContentKey() {
            return contentKey;
        }

        public void setContentKey(String contentKey) {
            this.contentKey = contentKey;
        }

        public String getRestUrl() {
            return restUrl;
        }

        public void setRestUrl(String restUrl) {
            this.restUrl = restUrl;
        }

        @Override
        public String toString() {
            // Lists every field, so the whole parsed content state can be printed in one log line.
            return "ContentStateChangedInput [callIndex=" + callIndex + ", clientId=" + clientId + ", contentState="
                    + contentState + ", contentResourceId=" + contentResourceId + ", contentKey=" + contentKey
                    + ", restUrl=" + restUrl + "]";
        }
    }

    /**
     * Payload for call state changes, with the state held as the CallState enum.
     */
    class CallStateChangedInput {

        private String meetingId;

        private String reason;

        private String remoteURI;

        private CallState state;

        private int callIndex;

        private String vcnumber;

        public String getMeetingId() {
            return meetingId;
        }

        public void setMeetingId(String meetingId) {
            this.meetingId = meetingId;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getRemoteURI() {
            return remoteURI;
        }

        public void setRemoteURI(String remoteURI) {
            this.remoteURI = remoteURI;
        }

        public CallState getState() {
            return state;
        }

        /**
         * Converts a state name to the enum through CallState.valueOf. A name that matches no
         * constant throws IllegalArgumentException.
         */
        public void setState(String state) {
            this.state = CallState.valueOf(state);
        }

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public String getVcnumber() {
            return vcnumber;
        }

        public void setVcnumber(String vcnumber) {
            this.vcnumber = vcnumber;
        }
    }

    /**
     * Payload for conferee state changes. The field named remoteURI holds a full CalleeStateInfo
     * rather than a URI string.
     */
    class CalleeStateChangedInput {
        private int callIndex;
        private CalleeStateInfo remoteURI;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public CalleeStateInfo getRemoteURI() {
            return remoteURI;
        }

        public void setRemoteURI(CalleeStateInfo remoteURI) {
            this.remoteURI = remoteURI;
        }
    }

    /**
     * Payload for conference-management changes. Renaming isChairmanMode would break the substring
     * test in onConfMgmtStateChanged, which looks for this exact key text.
     */
    class ConfMgmtStateChangedInput {

        private int callIndex;

        private String operation;

        public boolean isChairmanMode;

        /**
         * Passed to the observer as a plain int; no range is checked here.
         */
        public int confRole;

        public boolean muteIsDisabled;

        public boolean feccIsDisabled;

        public boolean contentIsDisabled;

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public boolean isChairmanMode() {
            return isChairmanMode;
        }

        public void setChairmanMode(boolean chairmanMode) {
            isChairmanMode = chairmanMode;
        }

        public int getConfRole() {
            return confRole;
        }

        public void setConfRole(int confRole) {
            this.confRole = confRole;
        }

        public boolean isMuteIsDisabled() {
            return muteIsDisabled;
        }

        public void setMuteIsDisabled(boolean muteIsDisabled) {
            this.muteIsDisabled = muteIsDisabled;
        }

        public boolean isFeccIsDisabled() {
            return feccIsDisabled;
        }

        public void setFeccIsDisabled(boolean feccIsDisabled) {
            this.feccIsDisabled = feccIsDisabled;
        }

        public boolean isContentIsDisabled() {
            return contentIsDisabled;
        }

        public void setContentIsDisabled(boolean contentIsDisabled) {
            this.contentIsDisabled = contentIsDisabled;
        }
    }

    /**
     * Payload for call event reports, carrying the call index, an enum event type and free-form
     * content text.
     */
    public class CallEventReportInput {

        private int callIndex;

        private CallEventType callEventType;

        private String eventContent;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public CallEventType getCallEventType() {
            return callEventType;
        }

        public void setCallEventType(CallEventType callEventType) {
            this.callEventType = callEventType;
        }

        public String getEventContent() {
            return eventContent;
        }

        public void setEventContent(String eventContent) {
            this.eventContent = eventContent;
        }
    }

    /**
     * Outer payload for IM notifications. im carries a nested JSON string that onIMNotification
     * parses a second time.
     */
    class IMNotificationInput {
        public final int callIndex;
        public final String im;

        /**
         * The only constructor takes both fields, and they are final, so an instance cannot be
         * changed after it is built.
         */
        public IMNotificationInput(int callIndex, String im) {
            this.callIndex = callIndex;
            this.im = im;
        }
    }
}
