/*
 * Runs the call module against the engine, whose requests and events travel as text frames through
 * the push module and a local push server. Each test starts the server, adds the call module,
 * connects push and sends the call module a JSON config as message 4020; teardown stops push and
 * the server. A test calls a module method, then reads what reached the server on connection 1
 * through signal, which parses the params after the request name. farSide sends an engine event
 * the other way. Recorders under the proxy, business, audio, sharing and floating-window tags show
 * what the call module reports to the rest of the app.
 */
package vulture.module.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vulture.module.RecordingModule.waitUntil;

import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MakeCallResult;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.NewStatisticsInfo;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.ReportEvent;
import com.valvirex.shared.call.VideoStreamRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import vulture.debug.DebuggingPreferences;
import vulture.module.Harness;
import vulture.module.RecordingModule;
import vulture.module.base.ModuleTag;
import vulture.module.call.nativemedia.NativeDataSourceManager;
import vulture.module.call.sdk.CallSdkJni;
import vulture.stubs.PushServer;

/**
 * The call module with the engine stand-in; its signaling travels through the push module and server.
 */
@RunWith(RobolectricTestRunner.class)
public class CallModuleTest {

    private final Harness app = new Harness();
    /**
     * Fields are built in order, so these recorders join the harness container before the call
     * module is added in setup.
     */
    private final RecordingModule audio = app.record(ModuleTag.AUDIO_MODULE);
    private final RecordingModule sharing = app.record(ModuleTag.SHARING_MODULE);
    private final RecordingModule floating = app.record(ModuleTag.FLOATING_WINDOW_MODULE);
    private PushServer server;
    private CallModule call;

    @Before
    public void connect() throws Exception {
        CallSdkJni.initNativeLibraries();
        server = PushServer.start(null);
        call = new CallModule(app.context);
        app.container.addModule(call);
        app.connectPush(server.uri());
        // This config string is the one the setConfig request must carry in the last test.
        app.send(ModuleTag.CALL_MODULE, 4020, "{\"server\":\"vulture\"}");
    }

    @After
    public void stop() {
        app.stop(server);
    }

    /** The params of the last signaling request NAME that reached the server. */
    private JsonObject signal(String name) {
        // Waits up to ten seconds for a request with that name, then parses the params of the
        // newest one.
        waitUntil("the server gets " + name, () -> last(name) != null);
        return JsonParser.parseString(last(name)).getAsJsonObject();
    }

    private String last(String name) {
        String params = null;
        // Each frame is a request name, optionally followed by a space and JSON params; the loop
        // keeps the last match, so repeated requests yield the newest, and a bare name gives {},
        // as for holdCall.
        for (PushServer.Received message : server.received(1)) {
            // Requiring the space after the name keeps a short name such as mute from matching a
            // longer name that starts the same way.
            if (message.text.equals(name) || message.text.startsWith(name + " ")) {
                params = message.text.length() > name.length() ? message.text.substring(name.length() + 1) : "{}";
            }
        }
        return params;
    }

    /** The far side drives the engine: a signaling message that push hands to the call module. */
    private void farSide(String name, String json) {
        // Events take the same name, space, JSON form as the requests.
        server.send(1, name + " " + json);
    }

    private MakeCallResult prepareCall(String uri) {
        // Clears the proxy first, so await returns this call's 3038 result and not an earlier one.
        app.proxy.clear();
        call.prepareCall(false, uri, PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo, "Bob", "1001", "local", "live");
        return app.proxy.await(3038).getData().getParcelable("prepareCallResult");
    }

    private int connectedCall() {
        int callIndex = prepareCall("bob@SOFT").getCallIndex();
        // A connected state from the far side, with meeting id m1, makes the module create an
        // ongoing session; the helper waits until it exists.
        farSide("onCallStateChanged", "{\"callIndex\":" + callIndex + ",\"state\":\"CALL_STATE_CONNECTED\",\"meetingId\":\"m1\"}");
        waitUntil("the call is connected", () -> call.getOngoingSession() != null);
        return callIndex;
    }

    @Test
    public void preparedCallGetsAnIndexAndTheEngineMakesIt() {
        MakeCallResult result = prepareCall("bob@SOFT");
        assertTrue(result.isSucceed());
        // The call index also reaches the proxy as arg1 of a 3020 message.
        assertEquals(result.getCallIndex(), app.proxy.await(3020).arg1);
        JsonObject makeCall = signal("makeCall");
        assertEquals("bob@SOFT", makeCall.get("uri").getAsString());
        assertEquals(result.getCallIndex(), makeCall.get("callIndex").getAsInt());
        assertEquals("CallMode_AudioVideo", makeCall.get("callmode").getAsString());
        assertEquals("PeerType_Peer", makeCall.get("peertype").getAsString());
        // The caller number 1001 goes to the engine inside append, as a JSON string.
        assertEquals("{\"caller_number\":\"1001\"}", makeCall.get("append").getAsString());
        assertTrue(call.isInCall());

        // one call at a time
        MakeCallResult second = prepareCall("alice@SOFT");
        // While the first call is still active, the second prepare fails with reason UN_KNOWN.
        assertFalse(second.isSucceed());
        assertEquals(MakeCallResult.FailureType.UN_KNOWN, second.getReason());
    }

    @Test
    public void prepareCallFailsUntilNetworkConfigAndPushAreThere() {
        // A second harness without network or push modules, so each precondition can be supplied
        // by hand.
        Harness bare = new Harness();
        CallModule idle = new CallModule(bare.context);
        bare.container.addModule(idle);
        MakeCallResult.FailureType[] reasons = new MakeCallResult.FailureType[3];
        // One step per round: an unavailable network, then a WiFi network, then an empty config.
        // Each round sends its step before preparing a call, so the reason moves from NO_NETWORK
        // to NO_CALL_CONFIG to PUSH_MODULE_NOT_ACTIVE as each earlier need is met.
        Message[] steps = {message(2000, new NetworkState(NetworkState.NetworkType.UN_KNOWN, "Unavailable", "")),
                message(2000, new NetworkState(NetworkState.NetworkType.WIFI, "10.0.0.2", "office")),
                message(4020, "{}")};
        for (int i = 0; i < steps.length; i++) {
            bare.send(ModuleTag.CALL_MODULE, steps[i]);
            // Cleared after the step, so await reads only this round's prepare result.
            bare.proxy.clear();
            idle.prepareCall(false, "bob@SOFT", PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo, "", null, "", "");
            reasons[i] = ((MakeCallResult) bare.proxy.await(3038).getData().getParcelable("prepareCallResult")).getReason();
        }
        assertArrayEquals(new MakeCallResult.FailureType[] {MakeCallResult.FailureType.NO_NETWORK,
                MakeCallResult.FailureType.NO_CALL_CONFIG, MakeCallResult.FailureType.PUSH_MODULE_NOT_ACTIVE}, reasons);
        // This harness is outside the teardown, so it is destroyed here.
        bare.container.destroyModules();
    }

    private static Message message(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }

    @Test
    public void incomingAndConferenceCallsAnsweredOrDroppedWhenBusy() {
        // The caller number rides in append as escaped JSON and is read back through CallInfo.
        farSide("onIncommingCall", "{\"callIndex\":51,\"callInfo\":{\"remoteName\":\"Bob\",\"remoteURI\":\"1001@SOFT\","
                + "\"callMode\":\"CallMode_AudioVideo\",\"append\":\"{\\\"caller_number\\\":\\\"1001\\\"}\"}}");
        // An incoming call reaches the proxy as 3020, with the index in arg1, and as 3002,
        // carrying the CallInfo.
        assertEquals(51, app.proxy.await(3020).arg1);
        CallInfo callInfo = (CallInfo) app.proxy.await(3002).getData().getSerializable("callInfo");
        assertEquals("1001", callInfo.getCallerNumber());

        call.answerCall(false, 51, "1001@SOFT", PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo, false);
        assertEquals(51, signal("answerCall").get("callIndex").getAsInt());

        // in a call that is not connected yet, another call is dropped as busy
        farSide("onIncommingCall", "{\"callIndex\":52,\"callInfo\":{\"remoteURI\":\"1002@SOFT\"}}");
        // The module tells the engine to drop index 52 with reason busy.
        assertEquals(52, signal("dropCall").get("callIndex").getAsInt());
        assertEquals("busy", signal("dropCall").get("reason").getAsString());

        // in a connected call, the next calls go to the app
        farSide("onCallStateChanged", "{\"callIndex\":51,\"state\":\"CALL_STATE_CONNECTED\"}");
        waitUntil("the call is connected", () -> call.getOngoingSession() != null);
        farSide("onConfCall", "{\"callIndex\":53,\"callInfo\":{\"remoteURI\":\"conf@CONFNO\"}}");
        // While connected, both a conference call and an incoming call are passed to the app as
        // 3036 with their index; the count reaching 2 shows that the second one arrived.
        assertEquals(53, app.proxy.await(3036).getData().getInt("callIndex"));
        farSide("onIncommingCall", "{\"callIndex\":54,\"callInfo\":{\"remoteURI\":\"1004@SOFT\"}}");
        waitUntil("the second call reaches the app", () -> app.proxy.count(3036) == 2);
        assertEquals(54, app.proxy.last(3036).getData().getInt("callIndex"));

        // out of a call, a conference call comes as an incoming call
        farSide("onCallStateChanged", "{\"callIndex\":51,\"state\":\"CALL_STATE_DISCONNECTED\"}");
        // isInCall turning false shows the disconnect was handled; the proxy is cleared so the
        // next awaits see only the conference call.
        waitUntil("the call ends", () -> !call.isInCall());
        app.proxy.clear();
        farSide("onConfCall", "{\"callIndex\":55,\"callInfo\":{\"remoteURI\":\"conf@CONFNO\"}}");
        // Outside a call, the conference call arrives as 3002 and 3020, like the incoming call at
        // the start.
        assertEquals(55, app.proxy.await(3002).getData().getInt("callIndex"));
        assertEquals(55, app.proxy.await(3020).arg1);
    }

    @Test
    public void callStateKeepsTheSessionsAndSignalTimeoutReconnectsPush() {
        int callIndex = connectedCall();
        assertEquals("m1", call.getOngoingSession().getMeetingId());
        // The connected state is broadcast as 3003, with the state in the bundle, to the proxy,
        // business, audio and floating-window modules.
        for (RecordingModule module : new RecordingModule[] {app.proxy, app.business, audio, floating}) {
            assertEquals(CallState.CALL_STATE_CONNECTED, module.await(3003).getData().getSerializable("state"));
        }
        // Sharing gets no 3047 on connect; it gets one on the SIGNAL_TIMEOUT disconnect below.
        sharing.assertNone(3047);

        app.proxy.clear();
        farSide("onCallStateChanged", "{\"callIndex\":" + callIndex
                + ",\"state\":\"CALL_STATE_DISCONNECTED\",\"reason\":\"SIGNAL_TIMEOUT\"}");
        sharing.await(3047);
        // That disconnect clears the session and the in-call flag, tells audio and sends the proxy
        // a 1001; push then reopens, which the server counts as a second opened connection.
        assertNull(call.getOngoingSession());
        assertFalse(call.isInCall());
        assertEquals(CallState.CALL_STATE_DISCONNECTED, audio.await(3003).getData().getSerializable("state"));
        app.proxy.await(1001);
        waitUntil("push connects again", () -> server.opened() == 2);
    }

    @Test
    public void networkExceptionDropsTheCallsAndReconnectsPush() {
        int callIndex = connectedCall();
        // After both exceptions, the newest dropCall the server gets carries reason
        // exception_ConfigError for this call; the call then ends and push opens a second
        // connection.
        farSide("onCallException", "{\"callIndex\":" + callIndex + ",\"exception\":\"exception_CallExist\"}");
        farSide("onCallException", "{\"callIndex\":" + callIndex + ",\"exception\":\"exception_NetworkDisconnect\"}");
        assertEquals("exception_ConfigError", signal("dropCall").get("reason").getAsString());
        assertEquals(callIndex, signal("dropCall").get("callIndex").getAsInt());
        waitUntil("the call is dropped", () -> !call.isInCall());
        waitUntil("push connects again", () -> server.opened() == 2);
    }

    @Test
    public void callControlReachesTheEngine() {
        int callIndex = connectedCall();
        // Every control call is issued first; the checks below can follow in any order, since
        // signal waits for each name on its own.
        call.holdCall();
        call.resumeCall();
        call.upgradeCall(CallMode.CallMode_AudioVideo);
        call.changeCallMode(callIndex, CallMode.CallMode_AudioOnly);
        call.muteAudio(callIndex, true);
        call.muteVideo(callIndex, false);
        call.requestVideoStreams(new ArrayList<>(Arrays.asList(new VideoStreamRequest(3, VideoStreamRequest.WEIGHT_BIG))));
        call.farEndHardwareControl(3, FECCCommand.FECC_ZOOM_IN, 10);
        call.addother(callIndex, "1001", new ArrayList<>(Arrays.asList("carol@SOFT")));
        call.cancelAddother(callIndex, null);
        call.dropCall(callIndex, "bye");

        // holdCall carries no params, so signal sees {} with size 0.
        assertEquals(0, signal("holdCall").size());
        signal("resumeCall");
        assertEquals("CallMode_AudioVideo", signal("upgradeCall").get("callmode").getAsString());
        assertEquals("CallMode_AudioOnly", signal("changeCallMode").get("callmode").getAsString());
        // muteAudio and muteVideo each send a mute request; once both are in, the newest is the
        // video unmute.
        waitUntil("both mutes", () -> server.received(1).stream().filter(m -> m.text.startsWith("mute ")).count() == 2);
        assertEquals("MeidaType_PeopleVideo", signal("mute").get("mediaType").getAsString());
        assertFalse(signal("mute").get("isMute").getAsBoolean());
        JsonObject stream = signal("requestVideoStreams").getAsJsonArray("videoStreamRequests").get(0).getAsJsonObject();
        // WEIGHT_BIG is sent as weight 720.
        assertEquals(720, stream.get("weight").getAsInt());
        assertEquals("FECC_ZOOM_IN", signal("farEndHardwareControl").get("command").getAsString());
        assertEquals("[\"carol@SOFT\"]", signal("addOtherCallee").get("urilist").toString());
        // A null uri list is sent as the string -1, as is the null remote URI when recording stops
        // below.
        assertEquals("-1", signal("cancelAddCallee").get("urilist").getAsString());
        assertEquals("bye", signal("dropCall").get("reason").getAsString());
        waitUntil("the call is dropped", () -> !call.isInCall());

        // the SDK drop ends every session
        int next = prepareCall("dave@SOFT").getCallIndex();
        // The SDK drop sends dropCall for the new call; the wait needs the newest dropCall to
        // carry reason sdk, because the earlier bye drop has the same name.
        call.sdkDropCall("sdk");
        waitUntil("the sdk drop", () -> "sdk".equals(JsonParser.parseString(last("dropCall")).getAsJsonObject()
                .get("reason").getAsString()));
        assertEquals(next, signal("dropCall").get("callIndex").getAsInt());
        waitUntil("no call", () -> !call.isInCall());
    }

    @Test
    public void recordingAndLayoutsAreKeptOnTheSession() {
        int callIndex = connectedCall();
        call.startRecording(callIndex, "bob@SOFT", true);
        call.stopRecording(callIndex, null);
        call.requestLayoutInfo();
        call.setLayoutForceTarget(7);
        assertTrue(signal("requestStartRecording").get("isLocal").getAsBoolean());
        assertEquals("-1", signal("requestStopRecording").get("remoteUri").getAsString());
        signal("requestLayoutInfo");
        assertEquals(7, signal("setLayoutForceTarget").get("participantId").getAsInt());

        // A layout change reaches the proxy and the floating window as 3024, and the session keeps
        // the parsed infos: the first has participant 3 and remote name Bob.
        farSide("onLayoutChanged", "{\"showContent\":true,\"participantsCount\":2,"
                + "\"layoutInfos\":[{\"participantId\":3,\"remoteName\":\"Qm9i\",\"dataSourceID\":\"v3\"}]}");
        Message layout = app.proxy.await(3024);
        assertTrue(layout.getData().getBoolean("isShowContent"));
        floating.await(3024);
        List<SDKLayoutInfo> infos = call.getOngoingSession().getLayoutInfos();
        assertEquals("Bob", infos.get(0).getRemoteName());
        assertEquals(3, infos.get(0).getParticipantId());
    }

    @Test
    public void contentAndWhiteboard() {
        int callIndex = connectedCall();
        call.contentStart(callIndex);
        call.contentStop(callIndex);
        call.setContentMode(true);
        call.setContentSupport(true);
        call.startWhiteboard(callIndex);
        call.stopWhiteboard(callIndex);
        // contentStart sends shareType 1 with the request.
        assertEquals(1, signal("contentStart").get("shareType").getAsInt());
        assertEquals(callIndex, signal("contentStop").get("callIndex").getAsInt());
        assertTrue(signal("setContentMode").get("isThumbnail").getAsBoolean());
        assertTrue(signal("setContentSupport").get("contentSupport").getAsBoolean());
        assertEquals(callIndex, signal("whiteboardStart").get("callIndex").getAsInt());
        // Starting the whiteboard also tells the sharing module with a 3048 message.
        sharing.await(3048);
        assertEquals(callIndex, signal("whiteboardStop").get("callIndex").getAsInt());

        farSide("onContentStateChanged", "{\"callIndex\":" + callIndex + ",\"contentState\":\"CONTENT_STATE_RECEIVING\"}");
        assertEquals(callIndex, app.proxy.await(3040).getData().getInt("callIndex"));
        // Here callIndex arrives as a JSON string, and whiteboardData is passed to sharing as
        // 3046.
        farSide("onWhiteboardStateChanged", "{\"callIndex\":\"" + callIndex + "\",\"whiteboardData\":\"strokes\"}");
        assertEquals("strokes", sharing.await(3046).getData().getString("whiteboardData"));
    }

    @Test
    public void buzzerPlaysTheBundledRingCopiedToTheFilesDir() throws Exception {
        // Pressing the buzzer asks the engine to play a file in the app's files dir whose bytes
        // equal the bundled raw buzzer, and sends ring as a call event; releasing it stops the
        // same file path.
        call.clickBuzzer(9, true, "bob@SOFT", "CALL_EVENT_BUZZER", "ring");
        File ring = new File(signal("startPlaySound").get("filePath").getAsString());
        assertEquals(app.context.getFilesDir(), ring.getParentFile());
        byte[] bundled = app.context.getResources().openRawResource(com.valvirex.core.R.raw.buzzer).readAllBytes();
        assertArrayEquals(bundled, Files.readAllBytes(ring.toPath()));
        assertEquals("ring", signal("callEventNotify").get("content").getAsString());

        call.clickBuzzer(9, false, "bob@SOFT", "CALL_EVENT_BUZZER", "ring");
        assertEquals(ring.getPath(), signal("stopPlaySound").get("filePath").getAsString());
    }

    @Test
    public void statisticsAndScreenshotComeFromTheSources() {
        // Two frames land on stats-video: six bytes at 3x1, then four bytes from offset 2 at 2x1.
        // The statistics count 2 frames at the latest 2x1 size, and the screenshot returns the
        // last frame's bytes 3 to 6.
        byte[] frame = {1, 2, 3, 4, 5, 6};
        NativeDataSourceManager.putVideoData("stats-video", frame, 0, frame.length, 3, 1, false);
        NativeDataSourceManager.putVideoData("stats-video", frame, 2, 4, 2, 1, false);

        Map<String, Object> statistics = call.getStatistics();
        String layout = (String) statistics.get("layoutStatistics");
        assertTrue(layout, layout.contains("{\"sourceId\":\"stats-video\",\"frames\":2,\"width\":2,\"height\":1}"));
        NewStatisticsInfo info = call.getStatisticsInfo();
        // The same source is listed in the people video send info with resolution 2x1.
        assertTrue(info.people.get("videoTxInfo").stream().anyMatch(
                source -> "stats-video".equals(source.get("sourceId")) && "2x1".equals(source.get("resolution"))));

        call.takeVideoCellScreenShot("stats-video");
        // The screenshot reaches the proxy as 3026 with the bytes in obj.
        assertArrayEquals(new byte[] {3, 4, 5, 6}, (byte[]) app.proxy.await(3026).obj);
    }

    @Test
    public void engineNotificationsReachTheirModules() {
        int callIndex = connectedCall();
        // Each row holds an engine event, its JSON, the module that must hear of it and the what
        // code it must arrive with.
        Object[][] notifications = {
                {"onUdpBlockReport", "{}", app.proxy, 3056},
                {"onConfereeStateChanged", "{\"callIndex\":" + callIndex + ",\"remoteURI\":{}}", app.proxy, 3035},
                {"onVideoStreamRequested", "{\"sourceId\":\"v1\",\"width\":640,\"height\":360,\"framerate\":15}",
                        app.proxy, 3005},
                {"onVideoStreamReleased", "{\"sourceId\":\"v1\"}", app.proxy, 3006},
                {"onAudioStreamRequested", "{\"sourceId\":\"a1\"}", audio, 3009},
                {"onAudioStreamReleased", "{\"sourceId\":\"a1\"}", audio, 3010},
                {"onAudioStreamReceived", "{\"sourceId\":\"a2\",\"datasourceKey\":2}", audio, 3011},
                {"onAudioStreamRemoved", "{\"sourceId\":\"a2\",\"datasourceKey\":2}", audio, 3012},
                {"onRecordingStateChanged", "{\"controlUri\":\"u\",\"state\":\"RECORDING_STATE_ACTING\"}", app.proxy, 3004},
                {"onCDRReport", "{\"reportEvent\":{\"collection\":\"CallEvent\",\"id\":4,\"content\":{\"content\":\"cdr\"}}}",
                        app.business, 3013},
                {"onEventReport", "{\"reportInfo\":\"event\"}", app.business, 3027},
                {"onActiveSpeakerChanged", "{\"participantId\":3}", app.proxy, 3017},
                {"onHowlingDetected", "{\"howlingDetected\":true}", app.proxy, 3025},
                {"onVideoStatusChange", "{\"videoStatus\":2}", app.proxy, 3033},
                {"onUploadFile", "{\"uploadFileType\":1,\"uploadFileComments\":\"logs\"}", app.business, 3032},
                {"onConfMgmtStateChanged", "{\"callIndex\":" + callIndex + ",\"operation\":\"mute\"}", app.proxy, 3041},
                {"onIMNotification", "{\"callIndex\":" + callIndex + ",\"im\":\"{\\\"chat\\\":[\\\"hi\\\"]}\"}",
                        app.proxy, 3055},
                {"onCallEventReport", "{\"callIndex\":" + callIndex + ",\"callEventType\":\"CALL_EVENT_BUZZER\"}",
                        app.proxy, 3049},
                {"onRecordStatusNotification", "{\"callIndex\":1,\"isStart\":true,\"uri\":\"u\"}", app.proxy, 3052},
                {"onLiveStatusNotification", "{\"callIndex\":1,\"isStart\":true,\"uri\":\"u\"}", app.proxy, 3054},
                {"onCallReplace", "{\"callIndex\":" + (callIndex + 100) + ",\"oldCallIndex\":" + callIndex
                        + ",\"callMode\":\"CallMode_AudioVideo\"}", app.proxy, 3037},
        };
        // Sends one event and waits for it before the next, so a missing delivery fails on its own
        // row.
        for (Object[] notification : notifications) {
            farSide((String) notification[0], (String) notification[1]);
            ((RecordingModule) notification[2]).await((Integer) notification[3]);
        }
        // The video request keeps width 640, and the CDR with content also reaches the proxy as a
        // ReportEvent.
        assertEquals(640, app.proxy.last(3005).getData().getInt("width"));
        assertEquals("cdr", ((ReportEvent) app.proxy.await(3013).obj).getContent());
        farSide("onCDRReport", "{\"reportEvent\":{\"collection\":\"CallEvent\",\"id\":5}}"); // no content
        // The CDR without content is the second 3013 for business and has null content.
        waitUntil("the second CDR", () -> app.business.count(3013) == 2);
        assertNull(((ReportEvent) app.business.last(3013).obj).getContent());
        // The IM's chat list is passed on as the JSON text of the array.
        assertEquals("[\"hi\"]", app.proxy.last(3055).getData().getString("notificationValues"));
        // onCallReplace moved the ongoing session to the new index, callIndex + 100.
        assertEquals(callIndex + 100, call.getOngoingSession().getCallIndex());
    }

    @Test
    public void debugSwitchesDumpCdrAndConfigReachTheEngine() {
        // The preferences hold lip sync off and AE dump on; a prepare without the debug flag
        // ignores them, so lip sync goes out enabled and no AE dump switch with value 1 is sent.
        DebuggingPreferences preferences = new DebuggingPreferences(app.context);
        preferences.setEnableLipSync(false);
        preferences.setEnableAudioAEDump(true);
        prepareCall("bob@SOFT"); // not debugging: the defaults
        assertTrue(signal("enableLipSync").get("enabled").getAsBoolean());
        assertTrue(server.received(1).stream().noneMatch(m -> m.text.contains("\"name\":\"enableAudioAEDump\",\"value\":1")));

        // With the debug flag, the stored switches are applied: setAudioConfig turns the AE dump
        // on and enableLipSync goes out disabled.
        call.prepareCall(true, "bob@SOFT", PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo, "", null, "", "");
        waitUntil("the debug switches", () -> server.received(1).stream()
                .anyMatch(m -> m.text.equals("setAudioConfig {\"name\":\"enableAudioAEDump\",\"value\":1}")));
        assertFalse(signal("enableLipSync").get("enabled").getAsBoolean());

        call.saveDump();
        signal("saveDump");
        // Message 4021 carries the CDR id in arg2; the module answers the engine with
        // notifyCDRResult, success, for id 12.
        Message cdr = message(4021, null);
        cdr.arg1 = 4321;
        cdr.arg2 = 12;
        app.send(ModuleTag.CALL_MODULE, cdr);
        assertTrue(signal("notifyCDRResult").get("isSuccess").getAsBoolean());
        assertEquals(12, signal("notifyCDRResult").get("id").getAsInt());
        // The config sent in setup reaches the engine as the config string of setConfig.
        assertEquals("{\"server\":\"vulture\"}", signal("setConfig").get("config").getAsString());
    }
}
