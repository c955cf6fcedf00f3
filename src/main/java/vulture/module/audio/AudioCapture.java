/*
 * Captures mono 16-bit PCM from the microphone on a dedicated thread and pushes each 20 ms frame
 * to NativeDataSourceManager under the current source id. initRecorder builds the AudioRecord and
 * can attach the platform echo canceler; startCapture then spawns the reader thread, and
 * stopCapture ends the loop, joins the thread and releases the recorder and canceler. Read results
 * drive an enabled flag and a broadcast that owners can listen for or poll. The source id and mute
 * flag are volatile so they can change while the thread runs, and frames are dropped while the id
 * is empty.
 */
package vulture.module.audio;

import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.SystemClock;
import android.utils.BaseUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import vulture.module.call.nativemedia.NativeDataSourceManager;

public class AudioCapture {
    private static final String TAG = "AudioCapture";

    /**
     * Read on the recording thread for each frame; while it is null or empty, captured frames are
     * discarded.
     */
    private volatile String mSourceId;

    private AudioRecord mRecorder;
    /**
     * Bytes in one 20 ms frame, set by getAudioRecord and used both as the read size and as the
     * pushed length.
     */
    private int mFrameBufferSize;
    private Thread mRecordingThread;
    /**
     * Prevents a second reader thread from starting; stopCapture clears it to end the read loop.
     */
    private AtomicBoolean mIsRecording = new AtomicBoolean(false);
    private volatile boolean mMute = false;

    private AcousticEchoCanceler mAEC;
    /**
     * Also decides whether mute has any effect, since a muted mic sends silence only when this is
     * true.
     */
    private boolean mUsingEmbedAEC = false;

    private Context mContext;

    /**
     * Cleared after a failed startRecording or any read that returns zero or less, and set again
     * by the next positive read.
     */
    private volatile boolean audioEnable = true;

    public AudioCapture(Context context) {
        mContext = context;
    }

    /**
     * Must run before startCapture; if the recorder can't be built, mRecorder stays null and
     * startCapture only broadcasts the disabled intent.
     */
    public void initRecorder(int audioSource, int sampleRate, boolean usingEmbedAEC){
        mUsingEmbedAEC = usingEmbedAEC;
        L.i(TAG, "AudioCapture setConfig: audioSource="+audioSource + ", sampleRate=" + sampleRate + ", usingEmbedAEC="+usingEmbedAEC);
        mRecorder = getAudioRecord(audioSource, sampleRate);
        if(mRecorder==null){
            L.i(TAG, "AudioCapture getAudioRecord failed");
            return;
        }
        if(mUsingEmbedAEC){
            initAEC(mRecorder.getAudioSessionId());
        }
    }

    public boolean isMute(){
        return mMute;
    }

    public void setMute(boolean mute){
        L.i(TAG,"setMute from "+mMute+" to "+mute);
        mMute = mute;
    }

    public void startCapture() {
        if (mRecorder == null) {
            sendAudioDisabled();
            L.w(TAG, "startCapture failed: recorder is null");
            return;
        }

        L.i(TAG, "startCapture: sourceId: " + mSourceId + ", state: " + mRecorder.getState()
                            + ", sampleRate: " + mRecorder.getSampleRate()
                            + ", audioSource: " + mRecorder.getAudioSource());

        // A second startCapture without an intervening stopCapture returns here without starting a
        // thread.
        if (!mIsRecording.compareAndSet(false, true)) {
            L.w(TAG, "startCapture: isRecording value is not expected");
            return;
        }

        mRecordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "startCapture: Recorder Thread Enter, id: " + mRecordingThread.getId());
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                try {
                    mRecorder.startRecording();
                } catch (Exception e) {
                    L.w(TAG, "startCapture: startRecording failed, message is "
                                        + e.getMessage());

                    setAudioEnable(false);
                    sendAudioDisabled();
                    return;
                }
                L.i(TAG, "startCapture: recoder is started");

                // Allocated once per session; the second array stays all zeros and is pushed in
                // place of real audio when muted with the embedded canceler.
                byte[] frameBuffer = new byte[mFrameBufferSize];
                byte[] mutedAudioBuffer = new byte[mFrameBufferSize];
                while (mIsRecording.get()) {
                    int ret = mRecorder
                                        .read(frameBuffer, 0, mFrameBufferSize);

                    // Runs before the error check, so an error code also marks audio disabled and
                    // broadcasts, once for each failed read.
                    checkEnable(ret);

                    // error processing
                    if (AudioRecord.ERROR_INVALID_OPERATION == ret
                                        || AudioRecord.ERROR_BAD_VALUE == ret) {
                        L.i(TAG,
                                            "startCapture: Recording Thread read data error, ret="
                                                                + ret);
                        // A short back-off keeps the loop from spinning while read keeps failing;
                        // the loop still exits once mIsRecording is cleared.
                        SystemClock.sleep(5);
                        continue;
                    }

                    // The timestamp is System.nanoTime()/100, in 100-nanosecond units, and the
                    // pushed length is the full frame size, not ret.
                    if (BaseUtils.isNotEmpty(mSourceId)) {
                        // with embedded AEC, a muted mic sends silence
                        NativeDataSourceManager.putAudioData(mSourceId,
                                            mMute&&mUsingEmbedAEC?mutedAudioBuffer:frameBuffer, mFrameBufferSize,
                                            mRecorder.getSampleRate(),
                                            System.nanoTime() / 100, -1);
                    }
                }//while

                // The recorder is stopped here on the recording thread after its last read, so
                // stopCapture only releases it once join returns.
                try {
                    mRecorder.stop();
                } catch (Exception e) {
                    L.w(TAG,
                                        "startCapture: stop recoder failed");
                }

                L.i(TAG, "startCapture: Recorder Thread Exit");
            }
        }, "Audio Recorder");
        mRecordingThread.start();
    }

    /**
     * Returns true only for a positive byte count from read.
     */
    private boolean checkEnable(int len) {
        boolean isEnable = (len > 0);

        //mute mic is also enable
        setAudioEnable(isEnable);
        if (!isEnable) {
            sendAudioDisabled();
        }
        return isEnable;
    }

    private void  sendAudioDisabled() {
        // The intent has no extras, so receivers read the state itself through isAudioEnable.
        mContext.sendBroadcast(new Intent(AudioHandler.CALL_AUDIO));
    }

    /**
     * Mute is cleared even when no recorder exists. Order matters: the loop flag is cleared and
     * the thread joined before release, so the reader never uses a released recorder.
     */
    public void stopCapture() {
        L.i(TAG, "stopCapture enter");
        mMute = false;
        //It will occur null pointer exception
        if (mRecorder == null) {
            L.w(TAG, "stopCapture failed: recorder is null");
            return;
        }
        mIsRecording.set(false);
        if (mRecordingThread != null) {
            try {
                mRecordingThread.join();
            } catch (InterruptedException e) {
                L.w(TAG, "stopCapture: recordingThread join failed, message is "
                                    + e.getMessage());
            } finally {
                mRecordingThread = null;
            }
        }
        if (mRecorder != null) {
            try {
                mRecorder.release();
            } catch (Exception e) {
                L.w(TAG, "startCapture: release recoder failed, message is "
                                    + e.getMessage());
            } finally {
                mRecorder = null;
            }
        }

        releaseAEC();
        L.i(TAG, "stopCapture exit");
    }

    /**
     * Also stores the new recorder in mRecorder and sets mFrameBufferSize as side effects; returns
     * null on bad parameters, an uninitialized recorder or any exception.
     */
    private AudioRecord getAudioRecord(int audioSource, int sampleRate) {
        AudioRecord record;

        try {
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                                AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                L.w(TAG, "AudioRecord.getAudioRecord: getMinBufferSize failed, audioSource="
                        + audioSource + ", sampleRate = " + sampleRate);
                return null;
            }

            // Two bytes per mono 16-bit sample over 20 ms: at 16000 Hz this is 16000*2*20/1000 =
            // 640 bytes.
            mFrameBufferSize = sampleRate * 2 * 20/ 1000;
            // The internal buffer is made larger than the minimum: a minimum of 1280 with a
            // 640-byte frame becomes 2560, while a minimum of 512 with a 640-byte frame becomes
            // 1152.
            if (mFrameBufferSize > bufferSize) {
                bufferSize += mFrameBufferSize;
            } else {
                bufferSize *= 2;
            }

            mRecorder = new AudioRecord(audioSource, sampleRate,
                                AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, bufferSize);

            if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                L.w(TAG,
                                    "AudioRecord.getAudioRecord: try audioSource ("
                                                        + audioSource
                                                        + "), "
                                                        + " sampleRate ("
                                                        + sampleRate
                                                        + ") failed.");
                // Frees the native resources of the recorder that failed to initialize before
                // returning null.
                mRecorder.release();
                mRecorder = null;
                return null;
            }

            record = mRecorder;
            L.i(TAG, "getAudioRecord successful, sampleRate = " + sampleRate
                                + ", audioSource = " + audioSource
                                + ", bufferSize = " + bufferSize);
        } catch (Exception e) {
            record = null;
            L.w(TAG, "getAudioRecord failed, sampleRate = " + sampleRate
                                + ", audioSource = " + audioSource
                                + ", error: " + e.getMessage());
        }

        return record;
    }

    /**
     * Returns false without keeping a canceler for a negative session, an unavailable effect, or a
     * create that returns null or throws; otherwise returns whether enabling took effect.
     */
    private boolean initAEC(int audioSession) {
        if (audioSession < 0) {
            L.w(TAG, "initAEC: bad audioSession " + audioSession);
            return false;
        }
        // Creates the AcousticEchoCanceler object and attaches it to the
        // recorder's audio session; a failure here is not fatal
        if (!AcousticEchoCanceler.isAvailable()) {
            L.w(TAG, "initAEC: AcousticEchoCanceler.isAvailable() false");
            return false;
        }
        try {
            mAEC = AcousticEchoCanceler.create(audioSession);
            if (mAEC == null) {
                L.w(TAG, "initAEC: canceler create fail");
                return false;
            }
        } catch (Exception e) {
            L.w(TAG, "initAEC: create aec exception, " + e.getMessage());
            return false;
        }

        // Enable the echo canceler
        mAEC.setEnabled(true);

        L.i(TAG,
                            "initAEC: canceler Enabled = " + mAEC.getEnabled());

        return mAEC.getEnabled();
    }

    /**
     * Returns false when no canceler exists; stopCapture calls it so each session's canceler is
     * released together with its recorder.
     */
    private boolean releaseAEC() {
        if (mAEC == null) {
            return false;
        }
        L.i(TAG,
                            "releaseAEC");
        mAEC.setEnabled(false);
        mAEC.release();
        mAEC = null;

        return true;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setSourceId(String sourceId){
        L.i(TAG,"setSourceId: source id from "+mSourceId+" to "+sourceId);
        mSourceId = sourceId;
    }
}
