package com.valvirex.shared.call;

/**
 * Interface fields are public static final compile-time constants, so their values are copied into
 * every class that uses them. After changing a value, rebuild all senders and readers together.
 * All values here are distinct. A Bundle keeps one value per key, and a later put replaces an
 * earlier one, so a new key must not reuse an existing string.
 */
public interface CallConst {

    /** bundle key, signal message content */
    String KEY_MESSAGE = "message";

    /** bundle key, signal message address */
    String KEY_ADDRESS = "address";

    /** bundle key, signal message config*/
    String KEY_CONFIG = "config";

    /** bundle key, signal message uri */
    String KEY_URI = "uri";

    /** bundle key, signal message peerType */
    String KEY_PEERTYPE = "peertype";

    /** bundle key, signal message reason */
    String KEY_REASON = "reason";

    /** bundle key, signal message CallState */
    String KEY_STATE = "state";

    /** bundle key, signal message CallMode */
    String KEY_CALLMODE = "callmode";

    /** bundle key, local type */
    String KEY_LOCALTYPE = "localType";

    /** bundle key, tel to dial */
    String KEY_TEL = "tel";

    /** bundle key, append message for tel dial*/
    String KEY_APPEND = "append";

    /** bundle key, live stream sourceId */
    String KEY_SOURCE_ID = "sourceId";

    /** bundle key, live stream sourceKey */
    String KEY_SOURCE_KEY = "datasourceKey";

    /** bundle key, live stream bmp width */
    String KEY_WIDTH = "width";

    /** bundle key, live stream bmp height*/
    String KEY_HEIGHT = "height";

    /** bundle key, live stream bmp framerate*/
    String KEY_FRAMERATE = "framerate";

    /** bundle key, call nocallcontrol in debug model */
    String KEY_DEBUG_NOCC = "nocallcontrol";
    /**
     * bundle key, meeting id.
     */
    String KEY_MEETING_ID = "meetingId";

    /**
     * bundle key, meeting id enable.
     */
    String KEY_ENABLED = "enabled";

    /**
     * bundle key, call index.
     */
    String KEY_CALL_INDEX = "callIndex";

    /**
     * bundle key, old call index.
     */
    String KEY_OLD_CALL_INDEX = "oldCallIndex";

    /**
     * bundle key, call urilist
     */
    String KEY_CALL_URILIST = "urilist";

    /**
     * bundle key, call info. Keys match case-sensitively, so the capital C in
     * KEY_CALLEE_STATE_INFO below is part of that key.
     */
    String KEY_CALL_INFO = "callInfo";

    /**
     * bundle key, callee state info
     */
    String KEY_CALLEE_STATE_INFO = "CalleeStateInfo";

    /**
     * for register video source to neptune, need participant id
     */
    String KEY_PART_ID = "participantId";

    /**
     * for video source parameters, only one set
     */
    String KEY_REQUESTS = "videoStreamRequests";

    /**
     * for video source parameters, audio/video
     */
    String KEY_MEDIATYPE = "mediaType";

    /**
     * for video source parameters, is mute ?
     */
    String KEY_IS_MUTE = "isMute";

    /**
     * for fecc
     */
    String KEY_CONTROL_URI = "controlUri";

    /**
     * for joinconfScene
     */
    String KEY_REMOTE_URI = "remoteUri";

    String KEY_REMOTE_NAME = "remoteName";
    /**
     * for device setting
     */
    String KEY_NAME = "name";
    String KEY_VALUE = "value";
    String KEY_EXCEPTION = "exception";

    String KEY_ISLANDSCAPE = "isLandscape";

    String KEY_LAYOUT_SHOW_CONTENT = "isShowContent";

    // 当isShowContent变为true时，要根据hasVideoContent来确定内容区是否可以有视频
    String KEY_LAYOUT_HAS_VIDEO_CONTENT = "hasVideoContent";

    String KEY_LAYOUTINFOS = "layoutInfos";

    String KEY_PARTICIPANTS_COUNT = "participantsCount";

    String KEY_LAYOUT_MODE = "layoutMode";

    String KEY_OFFSET = "layoutOffset";

    String KEY_HOWLING_DETECTED = "howlingDetected";

    /**
     * These fecc keys use the short strings "command" and "angle". Keep them distinct from any
     * other key put into the same bundle.
     */
    String KEY_FECC_COMMAND = "command";
    String KEY_FECC_ANGLE = "angle";

    String KEY_AUDIO_EVENT = "audioEvent";
    String KEY_AUDIO_AEC_MODE = "audioAECMode";
    String KEY_AUDIO_AE_FEATURE_MASK = "aeFeatureMask";
    String KEY_AUDIO_AE_DELAY = "audioAEDelay";
    String KEY_DOUBLE_TALK_LEVEL = "doubleTalkLevel";
    String KEY_OUT_DRC_GAIN = "outDRCGain";

    /**
     * The value differs from the constant name: the buzzer state travels under "isPlay" and the
     * buzzer name under "filePath".
     */
    String KEY_BUZZER_STATE = "isPlay";
    String KEY_BUZZER_NAME = "filePath";

    String KEY_CALL_EVENT_TYPE = "callEventType";
    /**
     * "content" is a separate entry from KEY_CALL_CONTENT ("callContent") and from the content*
     * keys below.
     */
    String KEY_CALL_EVENT_CONTENT = "content";

    String KEY_UPLOAD_FILE_TYPE = "uploadFileType";
    String KEY_UPLOAD_COMMENTS = "uploadComments";

    String KEY_CALL_FROM_BG = "callFromBg";
    String KEY_VIDEO_STATUS_CHANGE = "videoStatus";
    String KEY_CALL_OTHER ="callOther";
    String KEY_CALL_IS_REPLACE = "isReplace";
    String KEY_CALL_IS_SVC_OR_HARD = "isSvcOrHard";

    String KEY_IS_SUCCESS = "isSuccess";

    /**
     * bundle key, peer id
     * <br>
     * for ConferenceJoinSettings, PhoneCallMember etc.
     */
    String KEY_ID = "id";

    String KEY_PHONE ="phone";

    /**
     * Same spelling as the caller_number member that CallInfo.setAppend reads from the append
     * text, but this constant is a bundle key.
     */
    String KEY_CALLER_NUMBER = "caller_number";

    String KEY_PREPARE_CALL_RESULT = "prepareCallResult";

    String KEY_CONTENT_STATE = "contentState";
    String KEY_CONTENT_CLIENT_ID = "contentClientId";
    String KEY_CONTENT_KEY = "contentKey";
    String KEY_CONTENT_RESOURCE_ID = "contentResourceId";
    String KEY_CONTENT_RESTURL = "contentRestURL";
    String KEY_CONTENT_THUMB_NAIL = "contentThumbNail";
    String KEY_CONTENT_IS_THUMBNAIL = "isThumbnail";

    String KEY_ROOM_NUMBER = "roomNumber";
    String KEY_ROOM_PWD = "roomPwd";

    String KEY_CALL_IS_VIRTUAL_CONFERENCE = "isVirtualConference";
    String KEY_CALL_VIRTUAL_CONFERENCE_NAME = "virtualConferenceName";

    String KEY_AUDIO_EMBEDAEC = "embedAEC";

    String KEY_AUDIO_SOURCE = "audioSource";

    String KEY_STREAM_TYPE = "streamType";

    String KEY_CAPTURE_SAMPLERATE = "captureSampleRate";

    String KEY_RENDER_SAMPLERATE = "renderSampleRate";

    String KEY_SHARE_TYPE = "shareType";

    String KEY_CLIENT_ID = "clientId";

    String KEY_CHAIRMANMODE = "chairmanMode";

    String KEY_CONFROLE = "confRole";

    String KEY_MUTEDISABLE = "muteDisabled";

    String KEY_FECCDISABLE = "feccDisabled";

    String KEY_CONTENTDISABLE = "contentDisabled";

    String KEY_OPEARTION = "operation";

    /**
     * A separate entry from KEY_CHAIRMANMODE ("chairmanMode").
     */
    String KEY_PARSE_CHAIRMAN_MODE = "parse_chairman_mode";

    String KEY_WHITEBOARD_DATA = "whiteboardData";

    String KEY_WHITEBOARD_REASON = "whiteboardReason";

    /**
     * "group_vc" and KEY_CALL_IS_GROUP_VC ("isGroupVc") are separate entries.
     */
    String KEY_GROUP_VC = "group_vc";

    String KEY_CALL_IS_GROUP_VC = "isGroupVc";

    String KEY_VC_NUMBER = "vcnumber";

    String KEY_CALL_CONTENT = "callContent";

    String KEY_RECORD_IS_LOCAL = "isLocal";

    String KEY_IS_START = "isStart";

    String KEY_DISPLAYNAME = "displayname";

    String KEY_CONTENT_SUPPORT = "contentSupport";

    String KEY_LIVE_ID = "liveId";

    String KEY_LOCAL_ADDRESS = "localAddress";
    /**
     * list server notification values.
     */
    String KEY_NOTIFICATION_VALUES = "notificationValues";
    /**
     * list server notification type
     */
    String KEY_NOFITICATION_TYPE = "notificationType";

}
