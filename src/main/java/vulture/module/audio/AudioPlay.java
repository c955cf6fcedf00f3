/*
 * Plays mono 16-bit PCM through an AudioTrack on a dedicated urgent-audio thread. The thread pulls
 * 20 ms blocks from NativeDataSourceManager for the people source and mixes in the content source,
 * and it can also return each block with a playback timestamp as loopback data. The source ids and
 * mute flag are volatile and are read on each loop pass, so callers may change them while playback
 * runs. Calls go in the order initPlay, startPlay, then stopPlay; stopPlay releases the track, so
 * a new initPlay is needed before playing again.
 */
package vulture.module.audio;

import android.log.L;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import vulture.module.call.nativemedia.NativeDataSourceManager;

public class AudioPlay {
    private static final String TAG = "AudioPlay";

    /**
     * Data-source kinds passed to getAudioData for the people stream and the content stream.
     */
    public static final int DataSourceDefault = 0;
    public static final int DataSourceContent = 2;

    private AudioTrack mAudioTracker;
    /**
     * Set while the tracking thread should keep looping; its compare-and-set in startPlay keeps a
     * second thread from starting.
     */
    private AtomicBoolean mIsAudioTracking = new AtomicBoolean(false);
    private Thread mAudioTrackingThread;

    private volatile boolean mMute = false;

    private volatile String mPeopleSourceId = null;
    private volatile String mContentSourceId = null;

    private volatile String mLoopbackSourceId = null;

    /**
     * The buffer is the platform's minimum for this rate in mono 16-bit. If the constructor
     * throws, the field keeps its earlier value (null at first), and startPlay then returns early.
     */
    public void initPlay(int streamType, int sampleRate) {
        L.i(TAG, "config input: streamType=" + streamType + ", sampleRate=" + sampleRate);

        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

        try {
            mAudioTracker = new AudioTrack(streamType,
                    sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSize, AudioTrack.MODE_STREAM);

            L.i(TAG, "config success: minBufferSize = " + minBufferSize + ", sampleRate = " + mAudioTracker.getSampleRate());
        } catch (Exception e) {
            L.w(TAG, "construct: create audio tracker failed, message is "+ e.getMessage());
        }
    }

    public void startPlay() {
        if (mAudioTracker == null) {
            L.w(TAG, "startPlay: audioTracker is null");
            return;
        }

        L.i(TAG, "startPlay: sampleRate: " + mAudioTracker.getSampleRate());

        if (!mIsAudioTracking.compareAndSet(false, true)) {
            L.w(TAG, "startPlay: isAudioTracking value is not expected");
            return;
        }

        mAudioTrackingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bResult = true;
                byte [] muteTrackingData = null;
                byte [] audioData = null;
                byte [] audioContentData = null;

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                L.i(TAG, "startPlay: tracking thread enter, id: " + mAudioTrackingThread.getId());

                try {
                    mAudioTracker.play();
                }
                catch (Exception e) {
                    L.w(TAG, "startPlay: audioTracker play failed, message is "+ e.getMessage());
                    return;
                }

                // Bytes in 20 ms of mono 16-bit audio: at 48000 Hz, 48000*2*20/1000 = 1920 bytes;
                // at 16000 Hz, 640 bytes.
                int audioBufferSize = mAudioTracker.getSampleRate() * 2 * 20 / 1000; //sampleRate *2(bytes per frame) * 20(ms per buffer) / 1000 (ms per second)
                audioData = new byte[audioBufferSize];
                audioContentData = new byte[audioBufferSize];
                muteTrackingData = new byte[audioBufferSize];
                // Total bytes accepted by write. Compared with the playback head, it gives how
                // much written audio is still waiting to play.
                long totalCount = 0;
                while (mIsAudioTracking.get()) {
                    if (mPeopleSourceId != null) {
                        bResult = NativeDataSourceManager.getAudioData(mPeopleSourceId,
                                DataSourceDefault, audioData, audioBufferSize, mAudioTracker.getSampleRate());
                        // On a failed read, it waits 5 ms and plays silence for this block, so a
                        // stalled source neither spins the thread nor repeats stale samples.
                        if (!bResult) {
                            L.w(TAG, "DataSourceManager.getAudioData failed, sourceId: " + mPeopleSourceId);
                            SystemClock.sleep(5);
                            Arrays.fill(audioData, (byte) 0);
                        }
                    }
                    else {
                        Arrays.fill(audioData, (byte) 0);
                    }

                    if (mContentSourceId != null) {
                        bResult = NativeDataSourceManager.getAudioData(mContentSourceId,
                                DataSourceContent, audioContentData, audioBufferSize, mAudioTracker.getSampleRate());
                        // Content is mixed into the people buffer only when its read succeeds, so
                        // a failed content read leaves people audio as it is.
                        if (bResult) {
                            NativeDataSourceManager.mixAudioBuffer(audioData, audioContentData, audioBufferSize);
                        }
                    }

                    if (mLoopbackSourceId != null){
                    	// The playback head counts frames, which are 2 bytes each, so this is
                    	// bytes written but not yet played. A negative value means the count fell
                    	// behind the head; it is moved forward to match and the backlog is treated
                    	// as 0.
                    	long remainData = totalCount - mAudioTracker.getPlaybackHeadPosition() * 2L; 
                    	if (remainData < 0) {
                             L.w(TAG, "AudioPlay something wrong, sourceId: " + mPeopleSourceId
                                  + ", totalCount = " + totalCount + ", remainData = " + remainData);
                             totalCount -= remainData;
                             remainData = 0;
                    	}
                    	   		
                        // Timestamp in 100 ns units: now plus the time the queued backlog takes to
                        // play. For example, at 48000 Hz with 1920 bytes queued,
                        // 10000*1920*1000/96000 = 200000 units, which is 20 ms.
                        long timestamp = (System.nanoTime()/100) + (10000 * remainData * 1000/(2 * mAudioTracker.getSampleRate()));
                        NativeDataSourceManager.putLoopbackData(mLoopbackSourceId, (mMute ? muteTrackingData : audioData), audioBufferSize,
                                mAudioTracker.getSampleRate(), timestamp);
                    }

                    // While muted, a zero-filled buffer is written and also sent as loopback data,
                    // but sources are still read so their queues keep draining.
                    int result = mAudioTracker.write((mMute ? muteTrackingData : audioData), 0, audioBufferSize);
                    if(result !=  audioBufferSize) {
                        L.i(TAG, "startPlay: Tracker Thread error with result=" + result);
                        SystemClock.sleep(5);
                    }
					
                    // Negative write results are error codes, so only non-negative results are
                    // added to the byte count.
                    if (result >= 0) {
                    	totalCount += result;
                    }
                }

                try {
                    mAudioTracker.stop();
                }
                catch (Exception e) {
                    L.w(TAG, "startPlay: audioTracker stop failed, message is "+ e.getMessage());
                }

                L.i(TAG, "startPlay: audio tracking thread exit");
            }
        }, "Audio Tracker");

        mAudioTrackingThread.start();
    }

    /**
     * Mute is reset first, even when there is no track, so the next session starts unmuted.
     */
    public void stopPlay() {
        L.i(TAG, "stopPlay: stop play");

        mMute = false;

        if (mAudioTracker == null) {
            L.i(TAG, "stopPlay: stop play failed, audioTracker is null");
            return;
        }

        // Clearing the flag lets the loop exit after its current pass; join then waits for it, so
        // release below never runs while the thread may still write or stop the track.
        mIsAudioTracking.set(false);

        if (mAudioTrackingThread != null) {
            try {
                mAudioTrackingThread.join();
            } catch (InterruptedException e) {
                L.w(TAG, "stopPlay: audioTrackingThread join failed, message is "+ e.getMessage());
            }
            finally {
            	mAudioTrackingThread = null;
			}
        }

        if (mAudioTracker != null) {
        try {
        	mAudioTracker.release();
        }
		catch (Exception e) {
			L.w(TAG, "startPlay: audioTracker release failed, message is "+ e.getMessage());
		}
		finally {
			 mAudioTracker = null;
		}
        }
    }

    /**
     * A Boolean is unboxed here, so passing null throws NullPointerException.
     */
    public void setMute(Boolean mute) {
        L.i(TAG, "setMute: change mute from " + mMute + " to " + mute);
        mMute = mute;
    }

    /**
     * A null id makes the loop play silence as its base buffer; a new id takes effect on the next
     * 20 ms pass.
     */
    public void setPeopleSourceId(String sourceId) {
        L.i(TAG, "setPeopleSourceId: source id from " + mPeopleSourceId + " to " + sourceId);

        mPeopleSourceId = sourceId;
    }


    public String getPeopleSourceId() {
        return mPeopleSourceId;
    }

    /**
     * A null id stops content mixing from the next pass.
     */
    public void setContentSourceId(String sourceId) {
        L.i(TAG, "setContentSourceId: source id from " + mContentSourceId + " to " + sourceId);

        mContentSourceId = sourceId;
    }


    public String getContentSourceId() {
        return mContentSourceId;
    }

    /**
     * A non-null id turns on loopback delivery and timestamping for each played block.
     */
    public void setLoopbackSourceId(String sourceId) {
        L.i(TAG, "setLoopbackSourceId: source id from " + mLoopbackSourceId + " to " + sourceId);

        mLoopbackSourceId = sourceId;
    }
}
