/*
 * Connects a module container to an AudioHandler and keeps audio settings in DebuggingPreferences.
 * Messages from other modules come in through onMessage, are queued on the AudioProcessor handler,
 * and are sent by their what code either to the AudioHandler or to handleSetAudioConfig.
 * setContainer must run before any message or public method, because it builds the AudioHandler,
 * registers the broadcast receiver and pushes the first audio feature mask to the call module.
 * After a config message, the call module is told only about what changed. destroy unregisters the
 * receiver that setContainer registered.
 */
package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.L;
import android.os.Handler;
import android.os.Message;
import android.utils.BaseUtils;
import android.utils.SafeHandler;

import com.valvirex.shared.Msg;
import com.valvirex.shared.call.CallState;

import vulture.debug.DebuggingPreferences;
import vulture.module.audio.AudioConst.AudioAEFeatures;
import vulture.module.base.IValvirexModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

public class AudioModule implements IValvirexModule {
    private static final String TAG = "AudioModule";

    private Context mContext;

    private IModuleContainer mContainer;

    private AudioHandler mAudioHandler;

    private DebuggingPreferences mPref;

    /**
     * Last feature mask sent to the call module. It starts at 0, so the first update sends the
     * computed mask unless that mask is itself 0.
     */
    private int mAudioFeatures = 0;

    /**
     * mAudioProcessor can be used here even though it is declared further down, because field
     * declarations without initializers hold no value until this body runs.
     */
    public AudioModule(Context context) {
        mAudioProcessor = new AudioProcessor(this);
        mContext = context;
        mPref = new DebuggingPreferences(mContext);
    }

    /**
     * Turns the CALL_AUDIO broadcast into a CA_AUDIO_DISABLED message on the handler queue, so the
     * forwarding to the business module runs on the handler's thread like every other message.
     */
    private BroadcastReceiver callAudioReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(AudioHandler.CALL_AUDIO)) {
                mAudioProcessor.sendEmptyMessage(Msg.Call.CA_AUDIO_DISABLED);
            }
        }
    };

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.AUDIO_MODULE;
    }

    @Override
    public void onMessage(ModuleTag from, Message message) {
        // The incoming Message is queued as is; which module sent it is not used.
        mAudioProcessor.sendMessage(message);
    }

    /**
     * Creates the AudioHandler, so every method that reaches mAudioHandler depends on this having
     * run first.
     */
    @Override
    public void setContainer(IModuleContainer container) {
        mContainer = container;
        mAudioHandler = new AudioHandler(mContext, mContainer);

        register();
        // Passing true also sends the stored DRC gain to the call module at startup, not just when
        // a config message changes it.
        updateAudioFeatureAndDeviceParam(true);
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioHandler.CALL_AUDIO);
        mContext.registerReceiver(callAudioReceiver, filter);
    }

    @Override
    public void destroy() {
        mContext.unregisterReceiver(callAudioReceiver);
    }

    private Handler mAudioProcessor;

    public boolean switchMicMute() {
        L.i(TAG, "switchMicMute");
        
        return mAudioHandler.switchMicMute();
    }

    public boolean switchSpeakerMute() {
        return mAudioHandler.switchSpeakerMute();
    }

    /**
     * Only toggles when the requested state differs from the current one, so repeated calls with
     * the same value do nothing; for example, setSpeakerMute(true) while already muted leaves the
     * handler untouched.
     */
    public void setSpeakerMute(boolean mute) {
        if (mute != mAudioHandler.isMuteOutput()) {
            L.i(TAG, "setSpeakerMute:" + mute);
            mAudioHandler.switchSpeakerMute();
        }
    }

    public void switchSpeakerOnMode(boolean flag) {
        L.i(TAG, "switchSpeakerOnMode flag: " + flag);
        mAudioHandler.switchSpeakerOnMode(flag);
    }

    /**
     * Same toggle-on-difference rule as setSpeakerMute, applied to the input side.
     */
    public void setMicMute(boolean mute) {
        L.i(TAG, "setMicMute mute: " + mute + ", muteInput: " + mAudioHandler.isMuteInput());
        if (mute != mAudioHandler.isMuteInput()) {
            mAudioHandler.switchMicMute();
        }
    }

    public void resumeAudioState() {
        mAudioHandler.resumeAudioState();
    }

    public boolean checkMicEnable() {
        return mAudioHandler.isAudioEnable();
    }

    public boolean isMuteInput() {
    	return mAudioHandler.isMuteInput();
    }
    
    public boolean headsetOrBtConnected() {
    	return mAudioHandler.isHeadsetOrBtConnected();
    }
    
    /**
     * The base mask always holds AGC, voice detect, DRC, howling detect and stream alignment. NS
     * and echo clip are added only while the stored preference has AEC enabled, so switching AEC
     * changes the mask and triggers a resend.
     */
    private int getAudioFeature() {
        int audioFeature = AudioAEFeatures.AUDIO_AE_AGC | AudioAEFeatures.AUDIO_AE_VOICE_DETECT | AudioAEFeatures.AUDIO_AE_DRC
                | AudioAEFeatures.AUDIO_AE_HOWLING_DETECT | AudioAEFeatures.AUDIO_AE_STREAM_ALIGNMENT;
        if (mPref.isEnableAEC()) {
             audioFeature =  audioFeature | AudioAEFeatures.AUDIO_AE_NS | AudioAEFeatures.AUDIO_AE_ECHO_CLIP;
        }

        L.i(TAG, "getAudioFeature audioFeature = " + audioFeature);
        return audioFeature;
    }
    
    /**
     * Tells the activity proxy module that audio is ready; this runs for every audio stream
     * request, before the handler processes it.
     */
    protected void sendAudioReadyMessage() {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_AUDIO_READY;
        mContainer.sendMessage(getModuleTag(), ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    /**
     * Runs the module's message handling on the handler's looper, getting the owning module as
     * ref. Codes that no case matches are logged and dropped.
     */
    private static final class AudioProcessor extends SafeHandler<AudioModule> {

        private AudioProcessor(AudioModule ref) {
            super(ref);
        }

        @Override
        public void handleMessage(AudioModule ref, Message msg) {
            L.i(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
            // The state travels as a Serializable under "state". The handler is told about the
            // change first and closed only afterwards, and only on DISCONNECTED.
            case Msg.Call.CA_CALL_STATE_CHANGED:
                CallState callState = (CallState) msg.getData().getSerializable("state");
                ref.mAudioHandler.handleCallStateChanged(callState);
                if (callState == CallState.CALL_STATE_DISCONNECTED) {
                    ref.mAudioHandler.close();
                }
                break;
            case Msg.Business.BS_SET_AUDIO_CONFIG:
                ref.handleSetAudioConfig(msg);
                break;
            case Msg.Call.CA_AUDIO_STREAM_REQUESTED:
                ref.sendAudioReadyMessage();
                ref.mAudioHandler.handleAudioStreamRequested(msg.getData().getString("sourceId"));
                break;
            // Unlike the other stream messages, the source id for a release comes in msg.obj
            // rather than in the Bundle.
            case Msg.Call.CA_AUDIO_STREAM_RELEASED:
                ref.mAudioHandler.handleAudioStreamReleased((String) msg.obj);
                break;
            case Msg.Call.CA_AUDIO_STREAM_RECEIVED:
                ref.mAudioHandler.handleAudioStreamReceived(msg.getData().getString("sourceId"), msg.getData().getInt("datasourceKey"));
                break;
            case Msg.Call.CA_AUDIO_STREAM_REMOVED:
                ref.mAudioHandler.handleAudioStreamRemoved(msg.getData().getString("sourceId"), msg.getData().getInt("datasourceKey"));
                break;
            // Builds a fresh message instead of forwarding msg, because the handler recycles msg
            // once handleMessage returns.
            case Msg.Call.CA_AUDIO_DISABLED:
                Message msgAudio = Message.obtain();
                msgAudio.what = Msg.Call.CA_AUDIO_DISABLED;

                //send message to business module
                ref.mContainer.sendMessage(ref.getModuleTag(), ModuleTag.BUSINESS_MODULE, msgAudio);
                break;
            }
        }
    }

    /**
     * Each key is optional; an empty or missing value leaves that setting unchanged. Numeric
     * values are trimmed and parsed, and a non-numeric string throws NumberFormatException out of
     * the handler.
     */
    private void handleSetAudioConfig(Message msg) {
        String embedAECString = msg.getData().getString("embedAEC");
        String audioSourceString = msg.getData().getString("audioSource");
        String streamTypeString = msg.getData().getString("streamType");
        String captureSampleRateString = msg.getData().getString("captureSampleRate");
        String renderSampleRateString = msg.getData().getString("renderSampleRate");
        String outDRCGainString = msg.getData().getString("outDRCGain");

        boolean outDRCGainChanged = false;

        L.i(TAG, "Audio Configs: embedAEC=" + embedAECString
                + ", audioSource=" + audioSourceString + ", streamType=" + streamTypeString
        		+ ", captureSampleRate=" + captureSampleRateString
        		+ ", renderSampleRate=" + renderSampleRateString
                + ", outDRCGain=" + outDRCGainString
                );


        // Any non-empty value other than "true" (case and surrounding spaces ignored) turns AEC
        // on; for example, " TRUE " disables AEC and its dump, while "no" enables AEC.
        if (BaseUtils.isNotEmpty(embedAECString)) {
            if (embedAECString.trim().equalsIgnoreCase("true")) {
                //embedded AEC requested: turn off own AEC and its dump
                mPref.setEnableAEC(false);
                mPref.setEnableAudioAEDump(false);
            }
            else {
                mPref.setEnableAEC(true);
            }
        }

        // Accepted range is 0 to 7 inclusive; for example, " 5 " is stored and "9" is silently
        // ignored.
        if (BaseUtils.isNotEmpty(audioSourceString)) {
            int audioSourceValue = Integer.parseInt(audioSourceString.trim());
            if (audioSourceValue >= 0 && audioSourceValue <= 7) {
                mPref.setCapAudioSource(audioSourceValue);
            }
        }

        if (BaseUtils.isNotEmpty(streamTypeString)) {
            int playStreamTypeValue = Integer.parseInt(streamTypeString.trim());
            if (playStreamTypeValue >= 0 && playStreamTypeValue <= 3) {
                mPref.setPlayStreamType(playStreamTypeValue);
            }
        }

        // Capture accepts 8000, 16000, 44100 or 48000, while render below does not accept 8000.
        // The stored value is written only when it differs.
        if (BaseUtils.isNotEmpty(captureSampleRateString)) {
        	int capSampleRateValue = Integer.parseInt(captureSampleRateString.trim());
        	if (capSampleRateValue == 16000 || capSampleRateValue == 8000 || capSampleRateValue == 44100 || capSampleRateValue == 48000) {
        		if (mPref.getCapSampleRate() != capSampleRateValue) {
        			mPref.setCapSampleRate(capSampleRateValue);
        		}
        	}
        }

        if (BaseUtils.isNotEmpty(renderSampleRateString)) {
        	int playSampleRateValue = Integer.parseInt(renderSampleRateString.trim());
        	if (playSampleRateValue == 16000 || playSampleRateValue == 44100 || playSampleRateValue == 48000) {
        		if (mPref.getPlaySampleRate() != playSampleRateValue) {
        			mPref.setPlaySampleRate(playSampleRateValue);
        		}
        	}
        }

        // The gain must be strictly between 0 and 10 and differ from the stored one; for example,
        // "2.5" against a stored 1.0 is saved and marks the gain changed, while "10" is ignored.
        if (BaseUtils.isNotEmpty(outDRCGainString)) {
            float outDRCGainValue = Float.parseFloat(outDRCGainString.trim());
            if (mPref.getOutDRCGain() != outDRCGainValue &&  outDRCGainValue > 0 && outDRCGainValue < 10) {
                mPref.setOutDRCGain(outDRCGainValue);
                outDRCGainChanged = true;
            }
        }
        
        // Runs even when nothing changed, because an embedAEC change alters the feature mask and
        // is detected by comparing masks there.
        updateAudioFeatureAndDeviceParam(outDRCGainChanged);
    }

    /**
     * Sends up to two messages to the call module: the feature mask when it differs from the last
     * one sent, and the DRC gain when the flag says so.
     */
    private void updateAudioFeatureAndDeviceParam(boolean outDRCGainChanged) {
        if (mAudioFeatures != getAudioFeature()) {
            // set audio aec configs
            mAudioFeatures = getAudioFeature();
            Message msgSetAudioFeature = Message.obtain();
            msgSetAudioFeature.what = Msg.Call.CA_SET_AUDIO_FEATURES;
            msgSetAudioFeature.getData().putInt("audioAECMode",
                    mPref.isEnableAEC() ? 1 : 2);
            msgSetAudioFeature.getData().putInt("aeFeatureMask", mAudioFeatures);
            msgSetAudioFeature.getData().putInt("audioAEDelay", 100);
            mContainer.sendMessage(getModuleTag(), ModuleTag.CALL_MODULE,
                    msgSetAudioFeature);
        }

        if(outDRCGainChanged) {
            Message drcGain = Message.obtain();
            drcGain.what = Msg.Call.CA_SET_AUDIO_OUT_DRC_PARAM;
            // The float preference is widened to a double for the Bundle, so the receiver must
            // read it with getDouble.
            drcGain.getData().putDouble("outDRCGain", mPref.getOutDRCGain());
            mContainer.sendMessage(getModuleTag(), ModuleTag.CALL_MODULE, drcGain);
        }
    }
}
