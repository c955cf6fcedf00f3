/*
 * Wraps AudioManager focus for calls as a process-wide singleton: requestFocus asks for transient
 * focus on the voice call stream and registers a media button receiver, and releaseFocus undoes
 * both. Focus changes from the system are forwarded to a single listener. mIsFocused turns a
 * repeated request or release into a logged no-op.
 */
package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.log.L;
import android.media.AudioManager;

public class AudioFocusManager {

    private static final String TAG = "AudioFocusManager";
    private static AudioFocusManager mInstance = null;

    private AudioFocusChangeListener mAudioFocusChangesListener  = null;
    private ComponentName headsetButtonReceiver = null;
	private AudioManager mAudioManager = null;
	private volatile boolean mIsFocused = false;

    /**
     * The context from the first call is the one kept; contexts passed later are ignored.
     */
    public static AudioFocusManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AudioFocusManager(context);
        }
        return mInstance;
    }

    private AudioFocusManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Names the base BroadcastReceiver class within this package as the media button receiver
        // component.
        headsetButtonReceiver = new ComponentName(context.getPackageName(), BroadcastReceiver.class.getName());
    }

    public void setAudioFocusChangeListener(AudioFocusChangeListener listener) {
        mAudioFocusChangesListener = listener;
    }

	public void requestFocus() {
		if (mIsFocused) {
			L.w(TAG, "requestFocus, current state is focused");
			return;
        }
		// Registered before the request and unregistered again if focus is denied, so it stays
		// registered only while focus is held.
		mAudioManager.registerMediaButtonEventReceiver(headsetButtonReceiver);
		int status = mAudioManager.requestAudioFocus(focusChangedListener,
				AudioManager.STREAM_VOICE_CALL,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			L.i(TAG, "requestFocus, request focus success");
            mIsFocused = true;
		} else {
			L.i(TAG, "requestFocus, request focus failed");
			mAudioManager.unregisterMediaButtonEventReceiver(headsetButtonReceiver);
        }
    }

	public void releaseFocus() {
		if (!mIsFocused) {
			L.w(TAG, "releaseFocus, current state isn't focused");
			return;
        }
		mAudioManager.unregisterMediaButtonEventReceiver(headsetButtonReceiver);
		int status = mAudioManager.abandonAudioFocus(focusChangedListener);
		// If abandoning fails, mIsFocused stays true, so a later releaseFocus tries again.
		if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			L.i(TAG, "releaseFocus, request focus success");
            mIsFocused = false;
        } else {
			L.i(TAG, "releaseFocus, request focus failed");
        }
    }

	/**
	 * Kept in a field so abandonAudioFocus receives the same listener instance that was passed to
	 * requestAudioFocus.
	 */
	private AudioManager.OnAudioFocusChangeListener focusChangedListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
			L.i(TAG, "audio focus changed to "
					+ focusChange);
            if (mAudioFocusChangesListener != null) {
                mAudioFocusChangesListener.onAudioFocusStateChanged(focusChange);
            }
        }
    };

    public static interface AudioFocusChangeListener {
        void onAudioFocusStateChanged(int focusChange);
    }
}
