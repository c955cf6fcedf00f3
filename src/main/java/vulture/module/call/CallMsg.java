/*
 * Integer codes that CallModule places in Message.what for requests posted to its call thread; the
 * private constructor keeps the class constant-only. Values run from 101 to 136, and each must
 * stay unique within this class, because the code is what separates one request from another.
 */
package vulture.module.call;

/**
 * Call Module API传递的Message类型值
 *
 */
public class CallMsg {

    private CallMsg() {
    }

    /**
     * 拨打电话
     */
    public static final int MAKE_CALL = 101;

    /**
     * Hold
     */
    public static final int HOLD_CALL = 102;

    /**
     * Resume
     */
    public static final int RESUME_CALL = 103;

    /**
     * 挂断
     */
    public static final int DROP_CALL = 104;

    /**
     * 升级
     */
    public static final int UPGRADE_CALL = 105;

    /**
     * 关闭sdk
     */
    public static final int SHUTDOWN_SDK = 106;

    /**
     * 开关音视频同步
     */
    public static final int ENABLE_LIP_SYNC = 107;

    /**
     * 开始录制
     */
    public static final int START_RECORDING = 109;

    /**
     * 停止录制
     */
    public static final int STOP_RECORDING = 110;

    /**
     * Sent with a Boolean in obj; setDebugConfig turns it on whenever the debug flag is off.
     */
    public static final int ENABLE_DBA = 111;

    /**
     * 接通呼叫
     */
    public static final int ANSWER_CALL = 112;

    /**
     * 准备拨号
     */
    public static final int PREPARE_CALL = 114;

    /**
     * 请求视频
     */
    public static final int REQUEST_VIDEO_STREAM = 115;

    /**
     * 静音
     */
    public static final int MUTE = 116;

    /**
     * 模式切换
     */
    public static final int CHANGE_CALL_MODE = 117;

    /**
     * 请求布局信息
     */
    public static final int REQUEST_LAYOUT_INFO = 118;

    /**
     * 请求布局切换
     */
    public static final int REQUEST_FORCE_LAYOUT = 119;

    /**
     * FECC
     */
    public static final int FECC_CONTROL = 120;

    /**
     * Codes 121 to 124 each carry a Boolean in obj and are sent as off outside debug.
     */
    public static final int ENABLE_AUDIO_AE_DUMP = 121;

    public static final int ENABLE_AUDIO_IO_DUMP = 122;

    public static final int ENABLE_AUDIO_CODEC_DUMP = 123;

    public static final int ENABLE_SPEAKER_TEST = 124;

    /**
     * Carries callIndex, isPlay, remoteUri, callEventType and content in the bundle.
     */
    public static final int CLICK_BUZZER = 125;

    public static final int ENABLE_AUDIO_FEATURE = 126;

    public static final int ENABLE_MP_DUMP = 127;

    /**
     * 呼叫三方
     */
    public static final int ADD_OTHER = 128;

    /**
     * 取消呼叫三方
     */
    public static final int CANCEL_ADDOTHER = 129;

    /**
     * Always follows the stored preference, even without debug.
     */
    public static final int ENABLE_NEW_FC = 130;

    //内容界面模式：缩略图模式，半屏模式，内容自适应布局
    public static final int SET_CONTENT_MODE = 131;

    /**
     * Carries only a reason string, unlike DROP_CALL, which also carries callIndex.
     */
    public static final int SDK_DROP_CALL = 132;

    /**
     * Both whiteboard codes carry the call index in arg1.
     */
    public static final int START_WHITEBOARD = 134;

    public static final int STOP_WHITEBOARD = 135;

    /**
     * Carries a contentSupport boolean in the bundle.
     */
    public static final int SET_CONTENT_SUPPORT = 136;

}
