/*
 * Groups message identifiers as int constants in nested holder classes, one per subsystem:
 * push/web-socket, network, call, business, service and resource sharing. Each group keeps its own
 * numeric band (1000s, 2000s, 3000s, 4000 through 5011, 6000s, 15000s), so the bands do not
 * overlap and no two constants here share a value. Every field is a static final primitive, so it
 * is a compile-time constant: it can serve as a switch case label, and its value is copied into
 * calling code when that code compiles, so changing a value means recompiling every user.
 */
package com.valvirex.shared;

public final class Msg {
    /**
     * Private constructor: Msg is only a namespace for the nested holders, so no instance is
     * created outside this class.
     */
    private Msg() {
    }

    // ////////////////////////////////// PUSH//////////////////////////

    /**
     * Msg ID
     */
    public static final class Push {
        /**
         * active web socket msg ID value is 1000
         */
        public static final int WS_ACTIVE = 1000;
        /**
         * Inactive web socket msg ID value is 1001
         */
        public static final int WS_INACTIVE = 1001;
        /**
         * business msg ID value is 1002
         * (contains login contact list and nemo list, update contact/device list).
         */
        public static final int WS_BUSINESS = 1002;
        /**
         * real notification msg ID value is 1003
         */
        public static final int WS_REAL_NOTIFICATION = 1003;
        /**
         * WS_BIND msg ID value is 1004
         */
        public static final int WS_BIND = 1004;

        /**
         * signaling msg ID value is 1005
         */
        public static final int WS_SIGNALING = 1005;

        /**
         * kicked out msg ID value is 1006
         */
        public static final int WS_KICKED_OUT = 1006;

        /**
         * must update msg ID value is 1007
         */
        public static final int WS_MUST_UPDATE = 1007;

        /**
         * msg ID value is 1008
         */
        public static final int WS_MSG = 1008;

        /**
         * dummy value, used to predefine.
         */
        public static final int WS_DUMMY = 1099;

        /**
         * Keeps Push uninstantiable; its IDs run from 1000 to 1008, with WS_DUMMY at 1099, so 1009
         * to 1098 are unassigned and stay below the 2000 network band.
         */
        private Push() {
        }
    }

    // ////////////////////////////////// network//////////////////////////

    /**
     * Nw msg ID
     */
    public static final class Network {

        /**
         * network changed msg ID value is 2000
         */
        public static final int NW_CHANGED = 2000;
        /**
         * no network msg ID value is 2001
         */
        public static final int NW_NO_NETWORK = 2001;
        /**
         * switch to mobile msg ID value is 2002
         */
        public static final int NW_SWITCH_TO_MOBILE = 2002;

        /**
         * Keeps Network uninstantiable; its three IDs are consecutive from 2000 to 2002.
         */
        private Network() {
        }
    }

    // ////////////////////////////////// call//////////////////////////

    /**
     * call msg ID
     */
    public static final class Call {
        /**
         * The call can be sended msg ID, and response CA_CALL_STATE_CHANGED.
         */
        public static final int CA_CALL_MSG_SEND_REQUEST = 3001;
        /**
         * The Incomming call has come msg ID value is 3002.
         */
        public static final int CA_INCOMMING_CALL = 3002;
        /**
         * The call state changed msg ID value is 3003.
         */
        public static final int CA_CALL_STATE_CHANGED = 3003;
        /**
         * The recording state changed msg ID value is 3004.
         */
        public static final int CA_RECORDING_STATE_CHANGED = 3004;
        /**
         * send request video stream msg id.
         */
        public static final int CA_VIDEO_STREAM_REQUESTED = 3005;
        /**
         * release video stream msg id.
         */
        public static final int CA_VIDEO_STREAM_RELEASED = 3006;

        /**
         * Audio stream IDs take 3009 to 3012, skipping 3007 and 3008 after the video stream pair
         * at 3005 and 3006.
         */
        public static final int CA_AUDIO_STREAM_REQUESTED = 3009;
        public static final int CA_AUDIO_STREAM_RELEASED = 3010;
        public static final int CA_AUDIO_STREAM_RECEIVED = 3011;
        public static final int CA_AUDIO_STREAM_REMOVED = 3012;

        /**
         * Menu feedback msg id.
         */
        public static final int CA_REPORT_CALL_EVENT = 3013;
        /**
         * Adding call msg ID value is 3014.
         */
        public static final int CA_ADDING_CALL = 3014;
        /**
         * active speaker changed outbound id.
         */
        public static final int CA_ACTIVE_SPEAKER_CHANGED = 3017;

        /**
         * Init msg id.
         */
        public static final int CA_PREPARE_CALL_INDEX = 3020;

        /**
         * End call with exception msg id.
         */
        public static final int CA_CALL_EXCEPTION = 3021;
        /**
         * audio has ready to play msg id.
         */
        public static final int CA_AUDIO_READY = 3022;
        /**
         * audio module has destroy msg id.
         */
        public static final int CA_AUDIO_DESTROY = 3023;
        /**
         * Layout Changed id
         */
        public static final int CA_LAYOUT_CHANGED = 3024;
        /**
         * Audio Doctor detect howling
         */
        public static final int CA_HOWLING_DETECTED = 3025;
        /**
         * Take picture when recording
         */
        public static final int CA_TAKE_SHOT = 3026;

        /**
         * These six IDs are consecutive from 3027 to 3032, continuing directly after CA_TAKE_SHOT
         * at 3026.
         */
        public static final int CA_ON_EVENT_REPORT = 3027;
        public static final int CA_SET_AUDIO_EVENT = 3028;
        public static final int CA_SET_AUDIO_FEATURES = 3029;
        public static final int CA_SET_DOUBLE_TALK_LEVEL = 3030;
        public static final int CA_SET_AUDIO_OUT_DRC_PARAM = 3031;
        public static final int CA_ON_UPLOAD_FILE = 3032;

        /**
         * 3033 to 3035 lead straight into CA_CONF_CALL at 3036, so the call IDs from 3020 up to
         * 3044 have no gaps.
         */
        public static final int CA_VIDEO_STATUS_CHANGE = 3033;
        public static final int CA_AUDIO_DISABLED = 3034;
        public static final int CA_CONFEREE_STATE_CHANGED = 3035;
        /**
         * Conference call
         */
        public static final int CA_CONF_CALL = 3036;
        /**
         * Switch SVC/OMAP
         */
        public static final int CA_CALL_REPLACE = 3037;
        /**
         * Get Call prepare result
         */
        public static final int CA_CALL_PREPARE_RESULT = 3038;
        /**
         * For debug dump
         */
        public static final int CA_SAVE_DUMP = 3039;

        /**
         * Take 3040 and 3041, continuing the run past CA_SAVE_DUMP at 3039.
         */
        public static final int CA_CONTENT_STATE_CHANGED = 3040;
        public static final int CA_CONF_MGMT = 3041;

        public static final int CA_CONTENT_START = 3042;
        public static final int CA_CONTENT_STOP = 3043;

        /**
         * 3044 ends the unbroken run from 3020; 3045 is not assigned here, so the next ID is 3046.
         */
        public static final int CA_MINIMIZE = 3044;

        public static final int CA_WHITE_BOARD_STATE_CHANGED = 3046;

        /**
         * Call to outgoing call page
         */
        public static final int CA_OUT_CALL = 3047;

        public static final int CA_START_WHITE_BOARD = 3048;

        /**
         * Despite the similar names, CA_CALL_EVENT_REPORT (3049), CA_ON_EVENT_REPORT (3027) and
         * CA_REPORT_CALL_EVENT (3013) are three distinct values and must not be swapped.
         */
        public static final int CA_CALL_EVENT_REPORT = 3049;

        /**
         * After 3049 the numbering skips 3050 and 3051; 3052 to 3056 are then consecutive through
         * CA_ON_UDP_BLOCKED_REPORT.
         */
        public static final int CA_RECORDING_NOTTIFICATION = 3052;
        public static final int CA_SET_CONTENT_SUPPORT = 3053;
        public static final int CA_LIVE_STATUS_NOTTIFICATION = 3054;

        /**
         * IM notification in call page
         */
        public static final int CA_IM_NOTIFICATION = 3055;

        /**
         * Report UDP broken
         */
        public static final int CA_ON_UDP_BLOCKED_REPORT = 3056;

        /**
         * Keeps Call uninstantiable; its IDs span 3001 to 3056, leaving 3057 to 3999 free below
         * the business band at 4000.
         */
        private Call() {
        }
    }

    /**
     * Business msg ID
     */
    public static final class Business {

        /**
         * Start and stop push are 4000 and 4002; 4001 is not assigned in this class.
         */
        public static final int BS_START_PUSH = 4000;
        public static final int BS_STOP_PUSH = 4002;
        public static final int BS_WS_REGISTER = 4003;
        /**
         * business msg ID, handle real notification
         */
        public static final int BS_REAL_NOTIFICATION = 4004;
        public static final int BS_WS_RE_CONNECT = 4005;
        /**
         * web socket ping msg ID
         */
        public static final int BS_WS_PING = 4006;
        /**
         * Real notification to notification bar msg ID
         */
        public static final int BS_REAL_TO_NOTIFICATION_BAR = 4007;
        /**
         * web socket ACK msg ID
         */
        public static final int BS_WS_ACK = 4008;

        /**
         * set call config msg ID
         */
        public static final int BS_SET_CALL_CONFIG = 4020;
        /**
         * CDR report result msg ID
         */
        public static final int BS_CDR_RESULT = 4021;

        /**
         * set audio mode and st msg ID
         */
        public static final int BS_SET_AUDIO_CONFIG = 4030;

        /**
         * 4040 through 4060 are consecutive with no gaps, spanning this block and the next one.
         */
        public static final int BS_RECORDING_FILE_RESPONSE = 4040;
        public static final int SYNC_NEMO_KEY_EVENTS_RESP = 4041;
        public static final int BS_VOD_FILE_SERVER_RESPONSE = 4042;
        public static final int BS_NEW_KEY_EVENT = 4043;
        public static final int BS_SET_FAVORITY_RESPONSE = 4044;
        public static final int BS_DELETE_RECORD_FILE_RESULT = 4045;
        public static final int BS_FAVORITE_MARKED = 4046;
        public static final int BS_SYNC_VODSTORAGE_SPACE = 4047;
        public static final int BS_RENAME_FAVORITE_RESULT = 4048;
        public static final int BS_RECORDING_FILE_RESPONSE_SYNC = 4049;

        public static final int BS_GEN_VOD_PUBLIC_URL = 4050;
        public static final int BS_REMOVE_VOD_PUBLIC_URL = 4051;
        public static final int BS_REMOVE_METADATA = 4052;
        public static final int BS_UPDATE_FAVO_NAME = 4053;
        public static final int BS_ADD_RECORD_TO_ALBUM = 4054;
        public static final int BS_ADD_FAVORITE_VOD_RESPONSE = 4055;
        public static final int BS_REMOVE_FAVORITE_VOD = 4056;
        public static final int BS_HOMOLESS_VOD_RESPONSE = 4057;
        public static final int BS_HOMOLESS_VOD_RESPONSE_SYNC = 4058;
        public static final int BS_DELETE_HOMELESS_FILE_RESULT = 4059;
        public static final int BS_DELETE_UPLOAD_FILE = 4060;


        /**
         * 4061 follows directly after BS_DELETE_UPLOAD_FILE at 4060; the blank lines above do not
         * mark a numeric gap.
         */
        public static final int BS_REGISTRATION_RESPONSE = 4061;

        /**
         * Contact and friend results run consecutively from 4062 to 4074, then on through 4078;
         * 4079 is skipped before the login group.
         */
        public static final int BS_CONTACT_UPDATED = 4062;
        public static final int BS_CONTACT_RESPONSE = 4063;
        public static final int BS_QUERY_USER_RESPONSE = 4064;
        public static final int BS_ADD_FREND_RESPONSE = 4065;
        public static final int BS_AGREE_FRIEND_RESPONSE = 4066;
        public static final int BS_CHANGE_DISPLAY_NAME_RESPONSE = 4067;
        public static final int BS_UPLOAD_PROFILE_PICTURE_RESPONSE = 4068;
        public static final int BS_CONTACT_REQUESTED_RESPONSE = 4069;
        public static final int BS_REMOVE_FREND_RESPONSE = 4070;
        public static final int BS_INVITE_FREND_RESPONSE = 4071;
        public static final int BS_SYNC_INVITE_FREND_RESPONSE = 4072;
        public static final int BS_AGREE_INVITE_FREND_RESPONSE = 4073;
        public static final int BS_QUERY_USER_CONFIG_RESPONSE = 4074;

        public static final int BS_NEMO_REQUESTED_RESPONSE = 4075;
        public static final int BS_UPLOAD_NEMO_AVATAR_RESPONSE = 4076;
        public static final int BS_NEMO_AVATAR_CHANGED_RESPONSE = 4077;
        public static final int BS_SAVE_RECORD_RESPONSE = 4078;

        /**
         * Login and password results take 4080 to 4086 and continue without a gap into the pair at
         * 4087 and 4088.
         */
        public static final int BS_LOGIN_RESPONSE = 4080;
        public static final int BS_SEND_ACTIVATION_CODE_RESPONSE = 4081;
        public static final int BS_CHECK_ACTIVATION_CODE_RESPONSE = 4082;
        public static final int BS_CHANGE_PWD_RESPONSE = 4083;
        public static final int BS_SEND_ACTIVATION_CODE_RESET_PWD_RESPONSE = 4084;
        public static final int BS_RESET_PWD_RESPONSE = 4085;
        public static final int BS_LOGOUT = 4086;

        public static final int BS_SERVER_CONFIG_RESPONSE = 4087;
        public static final int BS_REGISTER_PUSH_NOTIFICATION_RESPONSE = 4088;

        /**
         * Restarts at 4100 after 4089 to 4099 are left unassigned; from here 4100 to 4116 run
         * consecutively.
         */
        public static final int BS_DEVICE_SEEN_RESPONSE = 4100;
        public static final int BS_BIND_DEVICE_RESPONSE = 4101;
        public static final int BS_UNBIND_DEVICE_RESPONSE = 4102;

        public static final int BS_RELOAD_CONTACT_AND_DEVICE = 4103;
        public static final int BS_DEVICE_PRESENCE_UPDATE = 4104;
        public static final int BS_UPDATE_NEMO_NAME = 4105;
        public static final int BS_UPDATE_USER_DEVICE_CONFIG_RESPONSE = 4106;

        public static final int BS_BIND_DEVICE_BY_CODE_RESPONSE = 4107;
        public static final int BS_EXIT_CIRCLE_RESPONSE = 4108;
        public static final int BS_ADD_NEMO_BY_NUMBER = 4109;
        public static final int BS_AGREE_ADD_NEMO_REQ = 4110;
        public static final int BS_ADD_OR_BIND_NEMO_BY_CODE_RESPONSE = 4111;
        public static final int BS_QUERY_NEMO_BY_NUMBER = 4112;

        public static final int BS_QUERY_VIRTUAL_NEMO_BY_USERID = 4113;
        public static final int BS_QUERY_VIRTUAL_NEMO_BY_USERID_RESPONSE = 4114;

        public static final int BS_UPDATE_ENABLE_AUTO_RECORD =4115;

        //nemo 添加设置成功/失败相应
        public static final int BS_CHANE_NEMO_CONFIG = 4116;

        /**
         * Circle results occupy 4120 to 4125, leaving 4117 to 4119 unassigned.
         */
        public static final int BS_NEMO_CIRCLE_LOADED = 4120;
        public static final int BS_NEMO_CIRCLE_SAVE_RESULT = 4121;
        public static final int BS_ADD_CIRCLE_MEMBER_RESULT = 4122;
        public static final int BS_DELETE_CIRCLE_MEMBER_RESULT = 4123;
        public static final int BS_OPT_CIRCLE_MEMBER_AUTH = 4124;
        /**
         * manager executor result
         */
        public static final int BS_CHANGE_MANAGER_RESULT=4125;

        /**
         * Album loaded
         */
        public static final int BS_NEMO_ALBUM_LOADED = 4200;
        /**
         * Album IDs run 4200 to 4203, following BS_NEMO_ALBUM_LOADED at 4200.
         */
        public static final int BS_UPLOAD_ALBUM_RESPONSE = 4201;
        public static final int BS_DELETE_ALBUM_FROM_NEMO = 4202;
        public static final int BS_NEMO_ALBUM_LOADEDING = 4203;

        /**
         * Promotion IDs 4211 to 4214 and the activity and advert IDs 4220 to 4223 below each form
         * a consecutive block of four.
         */
        public static final int BS_PROMOTION_RESPONSE = 4211;
        public static final int BS_RECEIVE_NEW_PROMOTION = 4212;
        public static final int BS_UPDATE_PROMOTION_TO_READ = 4213;
        public static final int BS_STOP_PROMOTION = 4214;

        public static final int BS_OPERATION_ACTIVITY_RESPONSE = 4220;
        public static final int BS_LAYER_OPERATION_RESPONSE = 4221;
        public static final int BS_GET_ADVERT_URL_RESPONSE = 4222;
        public static final int BS_DOWNLOAD_WELCOME_IMAGE_RESPONSE = 4223;
        /**
         * RESTAPI Response
         */
        public static final int BS_RESTAPI_RESPONSE_EXCEPTION = 4320;
        /**
         * With the exception ID above, the three REST API outcomes are 4320, 4321 and 4322.
         */
        public static final int BS_RESTAPI_RESPONSE_SUCCESS = 4321;
        public static final int BS_RESTAPI_RESPONSE_FAIL = 4322;

        public static final int BS_CLIENT_HAS_NEW_VERSION = 4401;

        public static final int BS_FAMILY_ALBUM_STATUS_CHANGE = 4501;

        public static final int BS_NEMO_NETTOOLE_ADVICE = 4502;
        public static final int BS_NEMO_NETTOOLE_ADVICE_HAS_READ = 4503;
        public static final int BS_UPDATE_NEW_FEATURE = 4504;

        /**
         * 4520 to 4526 are consecutive, including BS_CMR_VOD_STATUS_CHANGE at 4525.
         */
        public static final int BS_CMR_RESPONSE = 4520;
        public static final int BS_CMR_UPDATED = 4521;
        public static final int BS_CMR_ADDED = 4522;
        public static final int BS_QUERY_USER_CMR = 4523;
        public static final int BS_UPDATE_MY_INFO = 4524;
        /**
         * 开启关闭会议录像的message
         */
        public static final int BS_CMR_VOD_STATUS_CHANGE = 4525;
        public static final int BS_MEETING_DANMAKU = 4526;

        /**
         * Number query and password check are 4600 and 4601; the meeting-recording IDs below
         * continue from 4602 to 4606.
         */
        public static final int BS_QUERY_NUMBER_RESPONSE = 4600;
        public static final int BS_CHECK_NUMBER_PWD_RESPONSE = 4601;

        /**
         * 会议录像的操作response
         */
        public static final int BS_CMR_VOD_RESPONSE = 4602;
        /**
         * 删除meeting VOD。
         */
        public static final int BS_DELETE_CMR_VOD_RESULT = 4603;
        /**
         * 有会议录像推送
         */
        public static final int BS_CMR_VOD_ADDED = 4604;
        /**
         * 会议录像删除
         */
        public static final int BS_CMR_VOD_REMOVED = 4605;
        /**
         * 清空会议录像
         */
        public static final int BS_CLEAR_CMR_VOD = 4606;

        /**
         * 4607 to 4609 are not assigned; this pair takes 4610 and 4611.
         */
        public static final int BS_OBSERVER_PERMISSION_UPDATED = 4610;
        public static final int BS_REQUEST_CMR_SHARE_URL = 4611;

        public static final int BS_ENTERPRISE_CONTACT_RESPONSE = 4700;
        public static final int BS_ENTERPRISE_CONTACT_RESET = 4701;

        /**
         * common response
         */
        public static final int BS_COMMON_RESPONSE = 4900;

        /**
         * BS_ECHO is 4901; 4902 and 4903 are not assigned before BS_QUERY_TMPKEY_RESPONSE at 4904.
         */
        public static final int BS_ECHO = 4901;

        public static final int BS_QUERY_TMPKEY_RESPONSE = 4904;

        /**
         * These four run 4905 to 4908, directly after 4904.
         */
        public static final int BS_HANDUP = 4905;
        public static final int BS_END_SPEECH = 4906;
        public static final int BS_HANDDOWN = 4907;
        public static final int BS_FORCE_HANDDOWN = 4908;

        /**
         * Business continues past 4999 here: 5000 to 5011 are consecutive, so this group's band is
         * not limited to the 4000s.
         */
        public static final int  BS_OPEN_API_CREATE_CONF_RESPONSE = 5000;
        public static final int  BS_OPEN_API_CREATE_USER_RESPONSE = 5001;
        public static final int  BS_CHECK_RECORDING_PERMISSION = 5002;
        public static final int  BS_CHECK_RECORDING_STORAGE = 5003;
        public static final int  BS_QUERY_LIVE_AUDIENCE_COUNT_RESPONSE = 5004;
        public static final int  BS_RENAME_HOMELESS_RESULT = 5005;
        public static final int  BS_FAVORITE_VOD_CHANGED = 5006;
        /* scheduled meeting*/
        public static final int BS_SCHEDULED_MEETING_CREATED = 5007;
        public static final int BS_SCHEDULED_MEETING_UPDATED = 5008;
        public static final int BS_SCHEDULED_MEETING_DELETED = 5009;
        public static final int BS_QUERY_SCHEDULED_MEETINGS_RESPONSE = 5010;
        public static final int BS_SCHEDULED_MEETING_REMINDER = 5011;

        /**
         * Keeps Business uninstantiable; a new business ID must stay below 6001, which Service
         * already uses.
         */
        private Business() {
        }
    }
    public static final class Service {
        /**
         * Debug setting monitor
         */
        public static final int SV_DEBUG_SETTING_CHANGED = 6001;

        /**
         * Keeps Service uninstantiable; 6001 is its only ID.
         */
        private Service() {
        }
    }

    /**
     * Whiteboard sharing IDs occupy 15001 to 15005, well above every other group, so they cannot
     * collide with the lower bands.
     */
    public static final class SharingModule {

        public static final int RESOURCE_SHARING_WHITEBOARD_MESSAGE = 15001;

        public static final int RESOURCE_SHARING_WHITEBOARD_START = 15002;

        public static final int RESOURCE_SHARING_WHITEBOARD_STOP = 15003;

        public static final int RESOURCE_SHARING_WHITEBOARD_ERROR = 15004;

        public static final int RESOURCE_SHARING_WHITEBOARD_MESSAGES = 15005;

    }

}
