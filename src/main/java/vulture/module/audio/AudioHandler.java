/*
 * Coordinates call audio: it owns one AudioCapture and one AudioPlay, reacts to call-state and
 * stream events by setting their source ids and starting or stopping them, and routes output
 * between bluetooth, wired headset, earpiece and speaker. Mute toggles and headset changes are
 * reported to the call module as messages through the module container. Audio focus loss mutes the
 * speaker and remembers the earlier mute state, so regaining focus can restore it. Debugging
 * preferences supply the audio source, sample rates, stream type and audio mode.
 */
package vulture.module.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.log.L;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;

import com.valvirex.shared.Msg;
import com.valvirex.shared.call.CallState;

import vulture.debug.DebuggingPreferences;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

@SuppressLint("NewApi")
public class AudioHandler implements HeadsetManager.HeadsetChangeListener, AudioFocusManager.AudioFocusChangeListener {

    private static final String TAG = "AudioHandler";
    /**
     * Action of the broadcast AudioCapture sends when capture fails to start or a read returns
     * nothing.
     */
    public static final String CALL_AUDIO = "com.dragoon.android.broadcast.audio";

    private AudioCapture mCapture;
    private AudioPlay mPlayer;

    private boolean mMuteInput = false;
    private boolean mMuteOutput = false;

    /**
     * True after the speakerphone is switched off; with no headset connected, resumeAudioState
     * then keeps output on the earpiece.
     */
    private boolean mEarphoneMode = false;

    private IModuleContainer mContainer;

	private AudioManager mAudioManager;
    private HeadsetManager mHeadsetManager;
    private AudioFocusManager mAudioFocusManager;

	private DebuggingPreferences mPref;

    /**
     * Speaker mute state saved at focus loss, so a focus gain unmutes only if the speaker was
     * unmuted before.
     */
    private boolean mAudioMuteBeforeFocusLoss = false;
    /**
     * Keeps repeated loss events from overwriting the saved mute state; it is also set true on
     * disconnect.
     */
    private boolean mFocusLoss = false;


    public AudioHandler(Context ctx, IModuleContainer container) {
        mContainer = container;
        mCapture = new AudioCapture(ctx);
        mPlayer = new AudioPlay();
		mAudioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);

		mPref = new DebuggingPreferences(ctx);
		L.i(TAG, "AudioHandler Constructor: manufacture = "
				+ Build.MANUFACTURER + ", model = " + Build.MODEL
				+ ", version = " + Build.VERSION.RELEASE);

        mHeadsetManager = HeadsetManager.getInstance(ctx);
        mHeadsetManager.setBluetoothChangeListener(this);

        mAudioFocusManager = AudioFocusManager.getInstance(ctx);
        mAudioFocusManager.setAudioFocusChangeListener(this);
    }

    public void close() {

		L.i(TAG, "AudioHandler close");
		mAudioManager.setMode(AudioManager.MODE_NORMAL);

        mCapture.stopCapture();
        mPlayer.stopPlay();
        mHeadsetManager.unregister();

		mEarphoneMode = false;
	}

    /**
     * On connect, capture and playback are rebuilt from scratch; the capture source id starts as
     * null, so frames are discarded until handleAudioStreamRequested supplies one.
     */
    public void handleCallStateChanged(CallState callState) {
        if(callState== CallState.CALL_STATE_CONNECTED){
        	//reset audio routing state
        	resumeAudioState();
            //start recording unconditionally.
        	mCapture.stopCapture();
        	//initialize recorder again
        	mCapture.initRecorder(mPref.getCapAudioSource(),mPref.getCapSampleRate(),!mPref.isEnableAEC());
        	mCapture.setSourceId(null);
        	mCapture.startCapture();

            //no loopback source until the audio stream is requested
            mPlayer.setLoopbackSourceId(null);

        	mAudioManager.setMode(mPref.getAudioMode());

            mHeadsetManager.register();
            // mFocusLoss is reset after requesting focus, so the next loss event saves the current
            // mute state.
            mAudioFocusManager.requestFocus();
        	mFocusLoss = false;
            //start playback
        	mPlayer.stopPlay();
        	mPlayer.initPlay(mPref.getPlayStreamType(),mPref.getPlaySampleRate());
            mPlayer.startPlay();
        } else if (callState==CallState.CALL_STATE_DISCONNECTED){
        	//reset audio routing state
        	mAudioManager.setMode(AudioManager.MODE_NORMAL);

            //clear loopback source, then we cant loopback audio
            mPlayer.setLoopbackSourceId(null);
            mPlayer.setContentSourceId(null);
            mPlayer.setPeopleSourceId(null);
            mPlayer.stopPlay();

            mCapture.setSourceId(null);
            mCapture.stopCapture();

        	// Both ids were cleared just above, so this block runs on each disconnect: focus is
        	// released, both mute flags reset, and mFocusLoss is set true so later loss events are
        	// ignored.
        	if (mPlayer.getPeopleSourceId() == null
        			&& mPlayer.getContentSourceId() == null) {
                mPlayer.stopPlay();

                mAudioFocusManager.releaseFocus();
        		mFocusLoss = true;
        		mMuteOutput = false;
        		mMuteInput = false;
            }
        }
    }

    public void handleAudioStreamRequested(String sourceId) {
		L.i(TAG, "AudioHandler handleAudioStreamRequested sourceId="
				+ sourceId);
        mCapture.setSourceId(sourceId);
        mPlayer.setLoopbackSourceId(sourceId);
    }

    public void handleAudioStreamReleased(String sourceId) {
		L.i(TAG, "AudioHandler handleAudioStreamReleased sourceId = "
				+ sourceId);
        mCapture.setSourceId(null);
        mPlayer.setLoopbackSourceId(null);
    }

    /**
     * A key equal to AudioPlay.DataSourceContent selects the content stream; any other key is
     * treated as the people stream.
     */
    public void handleAudioStreamReceived(String sourceId, int sourceKey) {
		L.i(TAG,
				"AudioHandler handleAudioStreamReceived sourceId = " + sourceId
						+ ", sourceKey = " + sourceKey);
		// source key 2 is the content audio
		if (sourceKey == AudioPlay.DataSourceContent) {
			mPlayer.setContentSourceId(sourceId);
		} else {
			mPlayer.setPeopleSourceId(sourceId);
		}
    }

    public void handleAudioStreamRemoved(String sourceId, int sourceKey){
		L.i(TAG,
				"AudioHandler handleAudioStreamRemoved sourceId = " + sourceId
						+ ", sourceKey = " + sourceKey);
		if (sourceKey == AudioPlay.DataSourceContent){
			mPlayer.setContentSourceId(null);
		} else {
			mPlayer.setPeopleSourceId(null);
		}
	}

    /**
     * Toggles rather than sets, then sends the call module a text event such as "microphone mute".
     */
    public boolean switchMicMute() {
		L.i(TAG, "AudioHandler switchMicMute mMuteInput: "
				+ mMuteInput);
		mMuteInput = !mMuteInput;
        mCapture.setMute(mMuteInput);

        String stateStr = "microphone " + (mMuteInput ? "mute" : "unmute");

        Message msg = Message.obtain();
        // report audio event
        msg.what = Msg.Call.CA_SET_AUDIO_EVENT;
        msg.getData().putString("audioEvent", stateStr);
        mContainer.sendMessage(ModuleTag.AUDIO_MODULE,
                ModuleTag.CALL_MODULE, msg);
        return mMuteInput;
    }

    public boolean isMuteInput() {
        return mMuteInput;
    }

    public boolean switchSpeakerMute() {
		mMuteOutput = !mMuteOutput;
        mPlayer.setMute(mMuteOutput);

        String stateStr = "speaker " + (mMuteOutput ? "mute" : "unmute");

        Message msg = Message.obtain();
        // report audio event
        msg.what = Msg.Call.CA_SET_AUDIO_EVENT;
        msg.getData().putString("audioEvent", stateStr);
        mContainer.sendMessage(ModuleTag.AUDIO_MODULE,
                ModuleTag.CALL_MODULE, msg);
        return mMuteOutput;
    }

	public void setSpeakerMute(boolean mute) {
		L.i(TAG, "setSpeakerMute mute:" + mute + ",  mMuteOutput:" + mMuteOutput);
		// Goes through switchSpeakerMute only when the state changes, so the call module gets an
		// event only on a real flip.
		if (mute != mMuteOutput) {
            switchSpeakerMute();
        }
    }

    public void switchSpeakerOnMode(boolean flag) {

		L.i(TAG, "switchSpeakerOnMode isSpeakerphoneOn: "
				+ mAudioManager.isSpeakerphoneOn() + ", flag: " + flag);
        // Has to be set before resumeAudioState, which reads it when no headset is connected.
        mEarphoneMode = !flag;
        //update value before resumeAudioState
        if (mAudioManager.isSpeakerphoneOn() != flag) {
            mAudioManager.setSpeakerphoneOn(flag);
        }
        resumeAudioState();
    }

    public boolean isMuteOutput(){
        return mMuteOutput;
    }

    /**
     * Synchronized, so calls from the headset, focus and call-state paths run one at a time.
     * Priority: a bluetooth headset gets MODE_NORMAL, SCO on and speaker off; otherwise a wired
     * headset or earphone mode turns the speaker off, else it turns on, and only then is the
     * preference mode applied.
     */
    public synchronized void resumeAudioState(){
    	
		L.i(TAG, "resumeAudioState: bluetooth: "
				+ mHeadsetManager.isBTHeadsetConnected() + ", a2dp: "
				+ mHeadsetManager.isBTA2DPConnected() + ", wired headset: "
				+ mHeadsetManager.isWiredHeadsetConnected());
		L.i(TAG, "resumeAudioState: before setMode, mode: "
				+ mAudioManager.getMode());

        //route to bluetooth when a bluetooth headset is connected
    	if(mHeadsetManager.isBTHeadsetConnected()){

    		mAudioManager.setMode(AudioManager.MODE_NORMAL);
			L.i(TAG, "resumeAudioState: before setBluetoothOn, bluetoothScoOn: "
					+ mAudioManager.isBluetoothScoOn());
    		mHeadsetManager.setBluetoothOn(true);
			L.i(TAG, "resumeAudioState: before setSpeakerphoneOn, speakerOn: "
					+ mAudioManager.isSpeakerphoneOn());
    		mAudioManager.setSpeakerphoneOn(false);
    	} else {
            mHeadsetManager.setBluetoothOn(false);
			L.i(TAG, "resumeAudioState: before setSpeakerphoneOn, speakerOn: "
					+ mAudioManager.isSpeakerphoneOn());
            if(mHeadsetManager.isWiredHeadsetConnected()){
                mAudioManager.setSpeakerphoneOn(false);
            } else {
                if(mEarphoneMode) {
                    mAudioManager.setSpeakerphoneOn(false);
                } else {
                    mAudioManager.setSpeakerphoneOn(true);
                }
            }

            // restore audio mode when bt not connected
			L.i(TAG, "resumeAudioState: before setMode, mode: "
					+ mAudioManager.getMode());
			mAudioManager.setMode(mPref.getAudioMode());
        }
        
		L.i(TAG, "resumeAudioState: after setMode, mode: "
				+ mAudioManager.getMode());
    }

    public boolean isAudioEnable(){
        return mCapture.isAudioEnable();
    }

    public boolean isHeadsetOrBtConnected() {
        return mHeadsetManager.isBTHeadsetConnected() || mHeadsetManager.isWiredHeadsetConnected();
    }

    @Override
    public void onHeadsetStateChanged(int type, int state) {
		L.i(TAG, "onHeadsetStateChanged type: " + type
				+ ", state: " + state);
        if(type==HeadsetManager.HEADSET_CHANGED){
            // State 0 sends level 2; any other state sends level 0.
            int level = (state==0?2:0);
            //send double talk
            Message msg = Message.obtain();
            msg.what = Msg.Call.CA_SET_DOUBLE_TALK_LEVEL;
            msg.getData().putInt("doubleTalkLevel", level);
            mContainer.sendMessage(ModuleTag.AUDIO_MODULE,
                    ModuleTag.CALL_MODULE, msg);
        }
        resumeAudioState();
    }

    @Override
    public void onAudioFocusStateChanged(int focusChange) {
		// Transient and permanent loss are handled alike: the speaker is muted once and its
		// earlier state recorded; a loss that allows ducking changes nothing.
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			L.i(TAG, "onAudioFocusChange: loss transient!");
            if(!mFocusLoss) {
                mFocusLoss = true;
                mAudioMuteBeforeFocusLoss = isMuteOutput();
                setSpeakerMute(true);
            }
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
			L.i(TAG,
					"onAudioFocusChange: loss transient can duck! do nothing");
		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			L.i(TAG, "onAudioFocusChange: gain focus!");
            if(mFocusLoss){
                mFocusLoss = false;
                // Example: a speaker the user muted before the interruption stays muted after
                // gain, while one that was unmuted is unmuted again.
                if (!mAudioMuteBeforeFocusLoss) {
                    setSpeakerMute(false);
                }
                resumeAudioState();
            }
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			L.i(TAG, "onAudioFocusChange: loss focus!");
            if(!mFocusLoss){
                mFocusLoss = true;
                mAudioMuteBeforeFocusLoss = isMuteOutput();
                setSpeakerMute(true);
            }
        }
		L.i(TAG, "onAudioFocusChange: done! mFocusLoss is " + mFocusLoss);
    }
}
