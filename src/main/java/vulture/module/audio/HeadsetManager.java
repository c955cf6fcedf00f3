/*
 * Tracks wired-headset, Bluetooth SCO and Bluetooth A2DP connection state from system broadcasts
 * and reports changes to a single listener. A single lazily created instance is kept, bound to the
 * Context of the first getInstance call. setBluetoothOn records the wanted SCO routing, and each
 * later SCO broadcast applies that stored target again. register must be called for the connection
 * flags to be updated; isBTHeadsetConnected and isBTA2DPConnected instead ask the adapter
 * directly.
 */
package vulture.module.audio;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.L;
import android.media.AudioManager;

public class HeadsetManager {
    private static final String TAG = "HeadsetManager";
    private static HeadsetManager mInstance;
    public static final int HEADSET_CHANGED = 0;
    public static final int BLUETOOTH_CHANGED = 1;
    private boolean mIsWiredHeadsetConnected = false;
    private boolean mIsBluetoothConnected = false;
    private boolean mIsBluetoothA2DPConnected = false;
    /**
     * Wanted SCO routing from the last setBluetoothOn call; applied again on every SCO state
     * broadcast.
     */
    private boolean mTargetBluetoothOn = false;
    private Context mContext;
    private AudioManager mAudioManager;
    private HeadsetChangeListener mHeadsetChangesListener;
    private BluetoothAdapter mBluetoothAdapter;

    private BroadcastReceiver mediaStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.i(TAG, "Headset action:" + action);
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", 0);
                String name = intent.getStringExtra("name");
                L.i(TAG, "wired headset state:" + state + ", name:" + name);

                // The plug intent reports 1 for connected; any other value, including the default
                // 0 when the extra is absent, counts as disconnected. The listener gets the raw
                // state.
                if (state == 1) {
                    mIsWiredHeadsetConnected = true;
                } else {
                    mIsWiredHeadsetConnected = false;
                }

                if (mHeadsetChangesListener != null) {
                    mHeadsetChangesListener.onHeadsetStateChanged(HEADSET_CHANGED, state);
                }
            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);

                L.i(TAG, "bluetooth state: " + state + ", mTargetBluetoothOn: " + mTargetBluetoothOn);

                // Applied again on every SCO update, because the SCO link can come up or drop
                // after setBluetoothOn has returned.
                mAudioManager.setBluetoothScoOn(mTargetBluetoothOn);

                // Intermediate states, such as connecting, leave the flag unchanged and are not
                // reported.
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    mIsBluetoothConnected = true;
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    mIsBluetoothConnected = false;
                }

                if (mHeadsetChangesListener != null) {
                    // SCO changes are reported only while A2DP is not connected, and A2DP changes
                    // below only while SCO is not connected. Both use BLUETOOTH_CHANGED, but SCO
                    // states come from AudioManager constants and A2DP states from
                    // BluetoothProfile constants, so the listener cannot compare them directly.
                    if (!mIsBluetoothA2DPConnected) {
                        if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED
                                || state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                            mHeadsetChangesListener.onHeadsetStateChanged(BLUETOOTH_CHANGED, state);
                        }
                    }
                }
            } else if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

                L.i(TAG, "bluetooth a2dp state: " + state);

                if (state == BluetoothProfile.STATE_CONNECTED) {
                    mIsBluetoothA2DPConnected = true;
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    mIsBluetoothA2DPConnected = false;
                }

                if (mHeadsetChangesListener != null) {
                    if (!mIsBluetoothConnected) {
                        if (state == BluetoothProfile.STATE_CONNECTED
                                || state == BluetoothProfile.STATE_DISCONNECTED) {
                            mHeadsetChangesListener.onHeadsetStateChanged(BLUETOOTH_CHANGED, state);
                        }
                    }
                }
            }
        }
    };

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, and the two BT query methods
     * then report false.
     */
    private HeadsetManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (mBluetoothAdapter == null) {
            try {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            catch (RuntimeException e) {
                L.w(TAG, "BluetoothManager.getInstance: get default bluetooth adapter faild, message is " + e.getMessage());
            }
        }
    }

    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static HeadsetManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HeadsetManager(context);
        }

        return mInstance;
    }

    public void setBluetoothChangeListener(HeadsetChangeListener listener) {
        mHeadsetChangesListener = listener;
    }

    /**
     * If the wanted state differs from the tracked SCO link, it starts the link, or turns routing
     * off and stops it. If the link already matches but routing does not, it starts SCO when
     * routing is off and then sets routing. For example, with the link connected and routing off,
     * on=true starts SCO and turns routing on.
     */
    public void setBluetoothOn(boolean on) {
        L.i(TAG, "setBluetoothOn on: " + on + ", mIsBluetoothConnected: " + mIsBluetoothConnected + ", isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn());
        mTargetBluetoothOn = on;

        if (on != mIsBluetoothConnected) {
            //if not connected, call startBluetoothSco to connect bluetooth.
            if (on) {
                mAudioManager.startBluetoothSco();
            } else {
                mAudioManager.setBluetoothScoOn(false);
                mAudioManager.stopBluetoothSco();
            }
        } else {
            if (on != mAudioManager.isBluetoothScoOn()) {
                if (!mAudioManager.isBluetoothScoOn()) {
                    mAudioManager.startBluetoothSco();
                }

                mAudioManager.setBluetoothScoOn(on);
            }
        }
    }

    public void register() {
        IntentFilter filters = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filters.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filters.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        mContext.registerReceiver(mediaStateReceiver, filters);
    }

    /**
     * Exceptions are logged and swallowed, so calling this without an earlier register does not
     * throw.
     */
    public void unregister() {
        try {
            mContext.unregisterReceiver(mediaStateReceiver);
        } catch (Exception e) {
            L.w(TAG, "BluetoothManager.unregister: unregister receiver faild, message is " + e.getMessage());
        }
    }
    
    public boolean isWiredHeadsetConnected() {
        return mIsWiredHeadsetConnected;
    }

    /**
     * Reads the adapter's current HEADSET profile state rather than the flags kept from
     * broadcasts.
     */
    public boolean isBTHeadsetConnected() {
        if (mBluetoothAdapter == null) {
            return false;
        }

        return mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isBTA2DPConnected() {
        if (mBluetoothAdapter == null) {
            return false;
        }

        return mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Receives the device type (HEADSET_CHANGED or BLUETOOTH_CHANGED) and the raw state value from
     * the broadcast that triggered it.
     */
    public interface HeadsetChangeListener {
        public void onHeadsetStateChanged(int deviceType, int state);
    }
}
