/*
 * Drives the audio module through container messages, using Robolectric's shadow microphone and
 * speaker. The tests cover capture, playback, mute and focus events, configuration and headset
 * routing. Each test gets a fresh harness with a recorder under the call tag. It clears the two
 * singletons by reflection and installs the fake microphone and speaker listener before adding the
 * audio module. Teardown sends a disconnected state, removes the listener and destroys every
 * module. The fake devices sleep 20 ms per read or write, so capture and playback run at about
 * real-time pace. Audio moves to and from the engine through NativeDataSourceManager buffers keyed
 * by source id.
 */
package vulture.module.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vulture.module.RecordingModule.waitUntil;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Message;

import com.valvirex.shared.call.CallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import vulture.debug.DebuggingPreferences;
import vulture.module.Harness;
import vulture.module.RecordingModule;
import vulture.module.base.ModuleTag;
import vulture.module.call.nativemedia.NativeDataSourceManager;
import vulture.module.call.sdk.CallSdkJni;

@RunWith(RobolectricTestRunner.class)
public class AudioModuleTest {

    private final Harness app = new Harness();
    private final RecordingModule call = app.record(ModuleTag.CALL_MODULE);
    /**
     * Counts speaker writes, so a test can show that playback has stopped.
     */
    private final AtomicInteger writes = new AtomicInteger();
    /**
     * Volatile because the playback thread writes it while the test thread polls it.
     */
    private volatile byte[] played;
    /** The speaker: a write takes as long as it plays. */
    private final ShadowAudioTrack.OnAudioDataWrittenListener player = (track, data, format) -> {
        played = data;
        writes.incrementAndGet();
        sleep(20);
    };
    private AudioModule audio;

    @Before
    public void start() {
        CallSdkJni.initNativeLibraries();
        // the audio singletons live as long as the process: each test is a new one
        ReflectionHelpers.setStaticField(HeadsetManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AudioFocusManager.class, "mInstance", null);
        microphone((byte) 7, true);
        ShadowAudioTrack.addAudioDataListener(player);
        audio = new AudioModule(app.context);
        app.container.addModule(audio);
    }

    @After
    public void stop() {
        // Disconnects first, so capture and playback end before the listener is removed and the
        // modules are destroyed.
        callState(CallState.CALL_STATE_DISCONNECTED);
        ShadowAudioTrack.removeAudioDataListener(player);
        app.container.destroyModules();
    }

    /** The microphone: a read takes as long as it records. */
    private static void microphone(byte sample, boolean sound) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                sleep(20);
                // Fills exactly the requested range; with sound false the read reports 0 bytes,
                // which the silent-microphone test relies on.
                Arrays.fill(data, offset, offset + size, sample);
                return sound ? size : 0;
            }
        });
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // These sleeps run inside the shadow device calls, so an interrupt only ends the sleep
            // early and the flag is kept on that thread instead of failing.
            Thread.currentThread().interrupt();
        }
    }

    private void callState(CallState state) {
        Message message = Message.obtain();
        message.what = 3003;
        // The state travels as a Serializable in the bundle; idling the main looper lets the
        // module handle it before the helper returns.
        message.getData().putSerializable("state", state);
        app.send(ModuleTag.AUDIO_MODULE, message);
        RecordingModule.idleMain();
    }

    private void stream(int what, String sourceId, int sourceKey) {
        Message message = Message.obtain();
        message.what = what;
        message.getData().putString("sourceId", sourceId);
        // sourceId names the engine buffer and datasourceKey tells the streams apart; the test
        // gives the two far streams keys 1 and 2.
        message.getData().putInt("datasourceKey", sourceKey);
        app.send(ModuleTag.AUDIO_MODULE, message);
        RecordingModule.idleMain();
    }

    private static byte[] samples(short value) {
        // 640 bytes are 320 little-endian 16-bit samples, all equal to value; at 16000 samples per
        // second that is 20 ms of audio.
        ByteBuffer buffer = ByteBuffer.allocate(640).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            buffer.putShort(value);
        }
        return buffer.array();
    }

    private static byte[] engineAudio(String sourceId) {
        byte[] buffer = new byte[640];
        // Reads 640 bytes of the named source at 16000 Hz into a fresh buffer, so each poll sees
        // the buffer's current content.
        NativeDataSourceManager.getAudioData(sourceId, 0, buffer, buffer.length, 16000);
        return buffer;
    }

    @Test
    public void captureAndPlaybackFollowTheCallStateAndTheStreams() throws Exception {
        // what the engine decoded from the far side: people and content audio
        NativeDataSourceManager.putAudioData("far-people", samples((short) 1000), 640, 16000, 0, -1);
        NativeDataSourceManager.putAudioData("far-content", samples((short) 2000), 640, 16000, 0, -1);
        // Connecting starts the devices; one local source (3009) and two far sources (3011) with
        // distinct keys are then announced to the module.
        callState(CallState.CALL_STATE_CONNECTED);
        stream(3009, "local-audio", 0);
        stream(3011, "far-people", 1);
        stream(3011, "far-content", 2);
        app.proxy.await(3022);

        byte[] captured = new byte[640];
        Arrays.fill(captured, (byte) 7);
        // Capture check: the microphone's bytes of 7 must reach the local-audio buffer unchanged.
        waitUntil("captured audio reaches the engine", () -> Arrays.equals(captured, engineAudio("local-audio")));
        // Playback check: 1000 plus 2000 per sample gives 3000, so the speaker must get the sum of
        // the two far streams.
        waitUntil("people and content are mixed and played", () -> Arrays.equals(samples((short) 3000), played));

        callState(CallState.CALL_STATE_DISCONNECTED);
        byte[] marker = samples((short) 5);
        // After the disconnect, a marker written into local-audio must still be there 200 ms
        // later, which holds only if capture no longer overwrites it; the unchanged write count
        // shows the speaker is idle too.
        NativeDataSourceManager.putAudioData("local-audio", marker, 640, 16000, 0, -1);
        int written = writes.get();
        Thread.sleep(200);
        assertArrayEquals(marker, engineAudio("local-audio"));
        assertEquals(written, writes.get());
    }

    @Test
    public void micAndSpeakerMuteAndFocusLossReportAudioEvents() {
        // Each mute change reaches the call recorder as a 3028 message with an audioEvent text.
        audio.setMicMute(true);
        assertEquals("microphone mute", call.await(3028).getData().getString("audioEvent"));
        assertTrue(audio.isMuteInput());
        audio.switchSpeakerMute();
        assertEquals("speaker mute", call.await(3028).getData().getString("audioEvent"));
        audio.setSpeakerMute(false);
        assertEquals("speaker unmute", call.await(3028).getData().getString("audioEvent"));

        callState(CallState.CALL_STATE_CONNECTED);
        AudioManager manager = app.context.getSystemService(AudioManager.class);
        // Takes the listener from the focus request the module made on connecting, so the test can
        // play the system taking focus away and giving it back.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(manager).getLastAudioFocusRequest().listener;
        // Clearing first makes await see only the event caused by the next focus change, not the
        // earlier mute events.
        call.clear();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals("speaker mute", call.await(3028).getData().getString("audioEvent"));
        call.clear();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals("speaker unmute", call.await(3028).getData().getString("audioEvent"));
        assertTrue(manager.isSpeakerphoneOn());
        audio.switchSpeakerOnMode(false);
        assertFalse(manager.isSpeakerphoneOn());

        // the mute ends with its call: the next call's mute is reported again
        callState(CallState.CALL_STATE_DISCONNECTED);
        callState(CallState.CALL_STATE_CONNECTED);
        call.clear();
        audio.setMicMute(true);
        assertEquals("microphone mute", call.await(3028).getData().getString("audioEvent"));
    }

    @Test
    public void audioConfigSetsTheFeaturesAndTheGain() {
        // The module sends its defaults as soon as it is added: AEC mode 1, a feature mask and a
        // DRC gain of 1.0.
        Message features = call.await(3029);
        assertEquals(1, features.getData().getInt("audioAECMode"));
        assertEquals(0x1de, features.getData().getInt("aeFeatureMask"));
        assertEquals(1.0, call.await(3031).getData().getDouble("outDRCGain"), 0.001);
        call.clear();

        Message config = Message.obtain();
        config.what = 4030;
        config.getData().putString("embedAEC", "true");
        // Config values arrive as strings; the padded gain shows they are trimmed before parsing.
        config.getData().putString("outDRCGain", " 2.5 ");
        config.getData().putString("captureSampleRate", "8000");
        config.getData().putString("renderSampleRate", "48000");
        config.getData().putString("streamType", "9");
        app.send(ModuleTag.AUDIO_MODULE, config);
        features = call.await(3029);
        // Enabling embedded AEC gives AEC mode 2 and a different feature mask.
        assertEquals(2, features.getData().getInt("audioAECMode"));
        assertEquals(0x1d2, features.getData().getInt("aeFeatureMask"));
        assertEquals(2.5, call.await(3031).getData().getDouble("outDRCGain"), 0.001);
        DebuggingPreferences preferences = new DebuggingPreferences(app.context);
        // The sample rates are kept in the debugging preferences, which a new instance reads back;
        // the stored play stream type is 0 although 9 was sent.
        assertEquals(8000, preferences.getCapSampleRate());
        assertEquals(48000, preferences.getPlaySampleRate());
        assertEquals(0, preferences.getPlayStreamType());
    }

    @Test
    public void headsetPlugSetsTheDoubleTalkLevelAndTheRoute() {
        callState(CallState.CALL_STATE_CONNECTED);
        AudioManager manager = app.context.getSystemService(AudioManager.class);
        assertTrue(manager.isSpeakerphoneOn());
        // A wired headset plugged in (state 1) gives double-talk level 0 and turns the
        // speakerphone off; unplugging (state 0) gives level 2 and turns it back on.
        app.context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(0, call.await(3030).getData().getInt("doubleTalkLevel"));
        assertFalse(manager.isSpeakerphoneOn());
        assertTrue(audio.headsetOrBtConnected());
        call.clear();
        app.context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(2, call.await(3030).getData().getInt("doubleTalkLevel"));
        assertTrue(manager.isSpeakerphoneOn());
    }

    @Test
    public void silentMicrophoneDisablesAudio() {
        // A microphone whose reads return no data makes the module send the business module a 3034
        // message and report the microphone as disabled.
        microphone((byte) 0, false);
        callState(CallState.CALL_STATE_CONNECTED);
        app.business.await(3034);
        assertFalse(audio.checkMicEnable());
    }
}
