/*
 * Dispatches call-module messages that arrive on a Handler thread. Commands from the app become
 * calls on the SDK wrapper from getInstance. SDK, push and network events update local session
 * tracking and are copied on to the activity proxy, sharing or push module through the module
 * container. A nested config manager combines network state, call configuration and push-channel
 * status into one working or not-working status with a failure reason, and prepareCall reads it to
 * decide whether an outgoing call may start. The constructor also copies the buzzer sound resource
 * into app storage so its path can later be handed to the SDK.
 */
package vulture.module.call;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valvirex.core.R;
import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.Msg;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallException;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MakeCallResult;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;
import vulture.module.call.sdk.extend.CallSdkObserverWrapExtend;
import vulture.module.call.sdk.extend.CallSdkWrapExtend;

/**
 * 线程回调处理器，接收线程来的消息，并生成目标消息转发给发送目标模块
 * 
 * 
 */
public class CallModuleProcessor implements Handler.Callback {
	/**
	 * Holds the network, config and push state that decides whether new outgoing calls are
	 * allowed; every change goes through its setters so the status is recomputed each time.
	 */
	private CallConfigManager callConfigManager;
	/**
	 * Tracks call sessions by call index; isInCall and the busy, replace and drop decisions below
	 * all read from it.
	 */
	private CallSessionManager sessionManager;
	private Context mContext;
	/**
	 * Absolute path of the copied buzzer file; sendClickBuzzerMessage skips all buzzer handling
	 * while it is null.
	 */
	private String BuzzerRingName;// 响铃的文件地址
	private IModuleContainer mModuleContainer;
	/**
	 * Every SDK call in this class goes through this one wrapper instance.
	 */
	private CallSdkWrapExtend sdkWrap = CallSdkWrapExtend.getInstance();

	protected CallSdkObserverWrapExtend sdkObserverWrap;

	/**
	 * Order matters: the config manager must exist before initSdk reads it. At construction its
	 * fields are still null, so initSdk only applies the layout mode.
	 */
	public CallModuleProcessor(IModuleContainer moduleContainer, Context context) {
		mModuleContainer = moduleContainer;
		mContext = context;
		sessionManager = new CallSessionManager();
		sdkObserverWrap = new CallSdkObserverWrapExtend(mModuleContainer);// 上层的回调功能，集成在这个类中
		callConfigManager = new CallConfigManager();
		initSdk();
		initBuzzerRing();

	}

	/**
	 * Pushes network state only when an IP address is known and config only when present; the
	 * layout mode is set unconditionally.
	 */
	private void initSdk() {
		if (callConfigManager.netState != null && callConfigManager.netState.getIpAddr() != null) {
			sdkWrap.notifyNetworkChanged(callConfigManager.netState);
		}
		if (callConfigManager.callConfig != null) {
			sdkWrap.setConfig(callConfigManager.callConfig);
		}
		sdkWrap.setLayoutConfig(LayoutMode.kLayoutModeNemoApp);
	}

	/**
	 * Copies the raw buzzer resource to buzzer.pcm in the app files directory, re-copying only
	 * when the file is missing or its size differs from the resource length. For example, a
	 * 1024-byte leftover file against a longer resource is overwritten, while a file of matching
	 * length is reused. IOExceptions are printed and swallowed, and the path stays assigned.
	 */
	private void initBuzzerRing() {
		try {
			BuzzerRingName = mContext.getFilesDir() + "/buzzer.pcm";
			File outfile = new File(BuzzerRingName);
			AssetFileDescriptor orgfile = mContext.getResources().openRawResourceFd(R.raw.buzzer);
			if (!outfile.exists() || outfile.length() != orgfile.getLength()) {
				try (FileInputStream inStream = orgfile.createInputStream();
						FileOutputStream outStream = new FileOutputStream(outfile)) {
					// Copies in 1 KB chunks. read returns -1 at end of stream, and only len bytes
					// are written per pass, so a short final read is not padded.
					byte[] buffer = new byte[1024];
					int len;
					while ((len = inStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
				}

			}
			// The streams are already closed by try-with-resources by the time the descriptor is
			// closed here.
			orgfile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares the instance lock with prepareCall, isInCall and getOngoingSession, so session reads
	 * from other threads wait for a message in progress. It always returns true, so even unknown
	 * what values, which fall to default, count as handled.
	 */
	@Override
	public synchronized boolean handleMessage(Message message) {
		// Any message whose toString contains "crypto" is kept out of the log.
		int cryptoStartIndex = message.toString().indexOf("crypto");
		if (cryptoStartIndex < 0) {
			L.i("[DX_LOG] CallThreadCallback-> handleMessage:" + message.toString());
		}
		switch (message.what) {
		case CallMsg.HOLD_CALL:
			sdkWrap.holdCall();
			break;
		case CallMsg.RESUME_CALL:
			sdkWrap.resumeCall();
			break;
		case CallMsg.DROP_CALL:
			// Drops the call in the SDK and removes the local session, by the index given in the
			// bundle.
			int dropCallIndex = message.getData().getInt("callIndex");
			String reason = message.getData().getString("reason");
			dropCall(dropCallIndex, reason);
			break;
		case CallMsg.UPGRADE_CALL:
			CallMode calMode = message.getData().getParcelable("callmode");
			sdkWrap.upgradeCall(calMode);
			break;
		case CallMsg.SHUTDOWN_SDK:
			sdkWrap.shutdownSdk();
			break;
		case CallMsg.ENABLE_LIP_SYNC:
			// message.obj must be a Boolean here and in the other toggle cases; another type
			// throws ClassCastException, and null throws NullPointerException on unboxing.
			boolean enableLipSync = (boolean) message.obj;
			sdkWrap.enableLipSync(enableLipSync);
			break;
		case CallMsg.START_RECORDING:
			startRecording(message);
			break;
		case CallMsg.STOP_RECORDING:
			stopRecording(message);
			break;
		case CallMsg.ENABLE_DBA:
			boolean enableDBA = (boolean) message.obj;
			sdkWrap.enableDBA(enableDBA);
			break;
		case CallMsg.ANSWER_CALL:
			answerCall(message);
			break;
		case CallMsg.PREPARE_CALL:
			String uri = message.getData().getString("remoteUri");
			PeerType peerType = message.getData().getParcelable("peertype");
			CallMode callMode = message.getData().getParcelable("callmode");
			String phone = message.getData().getString("phone");
			String localType = message.getData().getString("localType");
			String caller_number = message.getData().getString("caller_number");
			// liveId defaults to an empty string when absent; the other missing keys come through
			// as null.
			String liveId = message.getData().getString("liveId", "");
			prepareCall(uri, peerType, callMode, phone, caller_number, localType, liveId);
			break;
		case CallMsg.REQUEST_VIDEO_STREAM:
			sdkWrap.requestVideoStreams(message);
			break;
		case CallMsg.MUTE:
			sendMuteMessage(message);// 静音
			break;
		case CallMsg.CHANGE_CALL_MODE:
			changeCallMode(message);
			break;
		case CallMsg.REQUEST_LAYOUT_INFO:
			sdkWrap.requestLayoutInfo();
			break;
		case CallMsg.REQUEST_FORCE_LAYOUT:
			sdkWrap.setLayoutForceTarget(message.arg1);
			break;
		case CallMsg.FECC_CONTROL:
			handleFECCControl(message);
			break;
		case CallMsg.ENABLE_AUDIO_AE_DUMP:
			boolean enableAudioAEDump = (boolean) message.obj;
			// The SDK audio config takes integers, so each boolean toggle is mapped to 1 or 0.
			sdkWrap.setAudioConfig("enableAudioAEDump", enableAudioAEDump ? 1 : 0);
			break;
		case CallMsg.ENABLE_AUDIO_IO_DUMP:
			boolean enableAudioIODump = (boolean) message.obj;
			sdkWrap.setAudioConfig("enableAudioIODump", enableAudioIODump ? 1 : 0);
			break;
		case CallMsg.ENABLE_AUDIO_CODEC_DUMP:
			boolean enableAudioDecDump = (boolean) message.obj;
			sdkWrap.setAudioConfig("enableAudioCodecDump", enableAudioDecDump ? 1 : 0);
			break;
		case CallMsg.ENABLE_SPEAKER_TEST:
			boolean enableSpeakerTest = (boolean) message.obj;
			sdkWrap.setAudioConfig("enableSpeakerTest", enableSpeakerTest ? 1 : 0);
			break;
		case CallMsg.CLICK_BUZZER:
			sendClickBuzzerMessage(message);
			break;
		case CallMsg.ENABLE_MP_DUMP:
			boolean enableMpDump = (boolean) message.obj;
			sdkWrap.enableMpDump(enableMpDump);
			break;
		case CallMsg.ADD_OTHER:
			int callIndex = message.getData().getInt("callIndex");
			ArrayList<String> uriList = message.getData().getStringArrayList("callOther");
			sdkWrap.addOtherCallee(callIndex, message.getData().getString("phone"), uriList);
			break;
		case CallMsg.CANCEL_ADDOTHER:
			int cancelCallIndex = message.getData().getInt("callIndex");
			ArrayList<String> canelUriList = message.getData().getStringArrayList("callOther");
			sdkWrap.cancelAddCallee(cancelCallIndex, canelUriList);
			break;
		case CallMsg.ENABLE_NEW_FC:
			boolean enableNewFc = (boolean) message.obj;
			sdkWrap.setAudioConfig("enableNewFc", enableNewFc ? 1 : 0);
			break;
		case CallMsg.SET_CONTENT_MODE:
			boolean contentThumbNail = message.getData().getBoolean("contentThumbNail");
			sdkWrap.setContentMode(contentThumbNail);
			break;
		case CallMsg.SDK_DROP_CALL:
			sdkDropCall(message.getData().getString("reason"));
			break;
		case CallMsg.START_WHITEBOARD:
			handleStartWhiteBoard(message);
			break;
		case CallMsg.STOP_WHITEBOARD:
			handleStopWhiteBoard(message);
			break;

		case Msg.Push.WS_ACTIVE:
			handleWSActive(message);
			break;
		case Msg.Push.WS_INACTIVE:
			// Marking push inactive always yields NOT_WORKING; the reason is
			// PUSH_MODULE_NOT_ACTIVE only when network and config already pass. The SDK is then
			// told the network is of unknown type with empty addresses.
			callConfigManager.pushModuleStatusChanged(false);
			sdkWrap.notifyNetworkChanged(new NetworkState(NetworkState.NetworkType.UN_KNOWN, "", "",
					NetworkState.MobileNetworkClass.CLASS_UNKNOWN));
			break;
		case Msg.Push.WS_SIGNALING:
			// String.valueOf turns a null obj into the text "null" instead of throwing.
			sdkWrap.notifyCallMsgReceived(String.valueOf(message.obj));
			break;
		case Msg.Network.NW_CHANGED:
			handleNWChanged(message);
			break;
		case Msg.Call.CA_INCOMMING_CALL:
			handleIncomingCall(message);
			break;
		case Msg.Call.CA_CALL_STATE_CHANGED:
			handleCallStateChanged(message);
			break;
		case Msg.Call.CA_CALL_EXCEPTION:
			String exception = message.getData().getString("exception");
			int callExceptionIndex = message.getData().getInt("callIndex");
			handleCallException(callExceptionIndex, exception);
			break;
		case Msg.Call.CA_LAYOUT_CHANGED:
			handleLayoutChanged(message);
			break;
		case Msg.Call.CA_TAKE_SHOT:
			takeShotForParticipant((String) message.obj);
			break;
		case Msg.Call.CA_SET_AUDIO_EVENT:
			String event = message.getData().getString("audioEvent");
			sdkWrap.setAudioEvent(event);
			break;
		case Msg.Call.CA_SET_AUDIO_FEATURES:
			int aecMode = message.getData().getInt("audioAECMode");
			int featureMask = message.getData().getInt("aeFeatureMask");
			int aeDelay = message.getData().getInt("audioAEDelay");
			sdkWrap.setAudioFeatures(aecMode, featureMask, aeDelay);
			break;
		case Msg.Call.CA_SET_DOUBLE_TALK_LEVEL:
			int level = message.getData().getInt("doubleTalkLevel");
			sdkWrap.setDoubleTalkLevel(level);
			break;
		case Msg.Call.CA_SET_AUDIO_OUT_DRC_PARAM:
			// Stored as a double in the bundle and narrowed to float for the SDK.
			float drcGain = (float) message.getData().getDouble("outDRCGain");
			sdkWrap.setAudioOutDRCParam(drcGain);
			break;
		case Msg.Call.CA_CONFEREE_STATE_CHANGED:
			handleConfereeStateChanged(message);
			break;
		case Msg.Call.CA_CONF_CALL:
			handleConfCall(message);
			break;
		case Msg.Call.CA_CALL_REPLACE:
			// Both indices come from the bundle; a missing key reads as 0.
			handleCallReplace(message, message.getData().getInt("callIndex"), message.getData().getInt("oldCallIndex"));
			break;
		case Msg.Call.CA_SAVE_DUMP:
			sdkWrap.saveDump();
			break;
		case Msg.Call.CA_CONTENT_STATE_CHANGED:
			handleContentStateChanged(message);
			break;
		case Msg.Call.CA_CONF_MGMT:
			handleCallMgmtMute(message);
			break;
		case Msg.Call.CA_CONTENT_START:
			sdkWrap.contentStart(message.getData().getInt("callIndex"));
			break;
		case Msg.Call.CA_CONTENT_STOP:
			sdkWrap.contentStop(message.getData().getInt("callIndex"));
			break;
		case Msg.Call.CA_CALL_EVENT_REPORT:
			handleCallEventReport(message);
			break;
		// The command and the event variant share one handler.
		case CallMsg.SET_CONTENT_SUPPORT:
		case Msg.Call.CA_SET_CONTENT_SUPPORT:
			handleSetContentSupport(message);
			break;
		case Msg.Business.BS_SET_CALL_CONFIG:
			// Status is recomputed from the new config string before that string is pushed to the
			// SDK.
			callConfigManager.callConfigChanged(message.obj.toString());
			sdkWrap.setConfig(callConfigManager.callConfig);
			break;
		case Msg.Business.BS_CDR_RESULT:
			handleCDRResult(message);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * ws激活
	 * 
	 * @param message
	 */
	private void handleWSActive(Message message) {
		// The push connection's local address wins over the stored one. When they differ, the
		// stored NetworkState is updated in place and the status recomputed; then push is marked
		// active and the SDK is notified either way.
		String localAddress = message.getData().getString("localAddress");
		L.i("localAddress: " + localAddress);
		if (!localAddress.equals(callConfigManager.getNetState().getIpAddr())) {
			NetworkState st = callConfigManager.getNetState();
			L.i("update localAddress, from: " + st.getIpAddr() + " to: " + localAddress);
			st.setIpAddr(localAddress);
			callConfigManager.netStateChanged(st);
		}
		callConfigManager.pushModuleStatusChanged(true);
		sdkWrap.notifyNetworkChanged(callConfigManager.getNetState());
	}

	/**
	 * NWChanged
	 * 
	 * @param message
	 */
	private void handleNWChanged(Message message) {
		NetworkState state = (NetworkState) message.obj;
		// Status is recomputed even for a null state, which gives NOT_WORKING with NO_NETWORK; the
		// SDK only hears about states that carry an IP address.
		callConfigManager.netStateChanged(state);
		if (callConfigManager.netState != null && callConfigManager.netState.getIpAddr() != null) {
			sdkWrap.notifyNetworkChanged(callConfigManager.netState);
		}
	}

	/**
	 * handleStartWhiteBoard
	 * 
	 * @param message
	 */
	private void handleStartWhiteBoard(Message message) {
		// The call index comes from arg1, not the bundle. The SDK starts the whiteboard before the
		// sharing module is told.
		int callIndex = message.arg1;
		L.i("handleStartWhiteBoard " + callIndex);
		sdkWrap.whiteboardStart(callIndex);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_START_WHITE_BOARD;
		mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.SHARING_MODULE, msg);
	}

	/**
	 * handleSetContentSupport
	 * 
	 * @param message
	 */
	private void handleSetContentSupport(Message message) {
		boolean contentSupport = message.getData().getBoolean("contentSupport");
		L.i("handleSetContentSupport " + contentSupport);
		sdkWrap.setContentSupport(contentSupport);
	}

	/**
	 * handleStopWhiteBoard
	 * 
	 * @param message
	 */
	private void handleStopWhiteBoard(Message message) {
		int callIndex = message.arg1;
		L.i("handleStopWhiteBoard " + callIndex);
		sdkWrap.whiteboardStop(callIndex);
	}

	/*
	 * 对参会者快照
	 */
	private void takeShotForParticipant(String sourceId) {
		// Whatever bytes the SDK returns for this source id are passed to the UI as obj.
		byte[] shot = sdkWrap.takePictureBySourceId(sourceId);
		Message message = Message.obtain();
		message.what = Msg.Call.CA_TAKE_SHOT;
		message.obj = shot;
		sendMessageToUI(message);
	}

	private void handleContentStateChanged(Message msg) {
		// Message.obtain(msg) makes a copy, since the Looper recycles the incoming message once
		// handleMessage returns.
		mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(msg));
	}

	private void handleFECCControl(Message message) {
		int participantId = message.getData().getInt("participantId");
		FECCCommand command = message.getData().getParcelable("command");
		int angle = message.getData().getInt("angle");
		sdkWrap.farEndHardwareControl(participantId, command, angle);
	}

	private void sendMuteMessage(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		MediaType mediaType = message.getData().getParcelable("mediaType");
		boolean isMute = message.getData().getBoolean("isMute");
		sdkWrap.mute(callIndex, mediaType, isMute);
	}

	/**
	 * 对方点击了呼叫按钮时发送消息
	 * @param message
	 */
	private void sendClickBuzzerMessage(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		boolean isPlay = message.getData().getBoolean("isPlay");
		String remoteUri = message.getData().getString("remoteUri");
		String callEventType = message.getData().getString("callEventType");
		String callEventContent = message.getData().getString("content");
		// Nothing is sent without a buzzer path. The call event report only accompanies play
		// requests, while stop requests reach Buzzer alone.
		if (BuzzerRingName != null) {
			sdkWrap.Buzzer(callIndex, isPlay, BuzzerRingName);
			if(isPlay){
			    sdkWrap.callEventType(callIndex, isPlay, BuzzerRingName, remoteUri, callEventType, callEventContent);
			}
		}
	}

	/**
	 * 处理traversal后的呼入呼叫
	 * 
	 * @param message
	 */
	private void handleIncomingCall(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		// When idle, the UI first learns the index, then an AudioVideo session is created with
		// false where makeCall passes true, and the event is copied to the UI. When a call is in
		// progress and an ongoing session exists, the call is relabelled as a conference call for
		// the activity proxy; otherwise it is rejected with reason "busy".
		if (!isInCall()) {
			sendPrepareCallIndexToUI(callIndex);
			sessionManager.createCallSession(callIndex, CallMode.CallMode_AudioVideo, false);
			sendMessageToUI(message);
			CallInfo callInfo = (CallInfo) message.getData().getSerializable("callInfo");

			if (callInfo == null) {
				L.i("callinfo == null");
				return;
			}
			RemoteUri remoteUri = new RemoteUri(callInfo.getRemoteURI());
		} else {
			if (sessionManager.getOnGoingSession() != null) {
				// The original message is reused and forwarded without a copy, unlike in
				// sendMessageToUI.
				message.what = Msg.Call.CA_CONF_CALL;
				mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
			} else {
				dropCall(callIndex, "busy");
			}
		}

	}

    /**
     * Mirrors handleIncomingCall: when idle, a conference call is shown to the UI as an incoming
     * call; when busy with an ongoing session it passes through unchanged; otherwise it is dropped
     * as busy.
     */
    private void handleConfCall(Message message) {
        int callIndex = message.getData().getInt("callIndex");
        if (!isInCall()) {
            sendPrepareCallIndexToUI(callIndex);
            sessionManager.createCallSession(callIndex, CallMode.CallMode_AudioVideo, false);
            // what is changed before sendMessageToUI copies the message, so the UI sees
            // CA_INCOMMING_CALL.
            message.what = Msg.Call.CA_INCOMMING_CALL;
            sendMessageToUI(message);
        } else {
            if (sessionManager.getOnGoingSession() != null) {
                mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, message);
            } else {
                dropCall(callIndex, "busy");
            }
        }

    }

	private void handleConfereeStateChanged(Message message) {
		sendMessageToUI(message);
	}

	private void handleCallReplace(Message message, int newCallIndex, int oldCallIndex) {
		// Replacement is ignored when no call is in progress; otherwise the session is re-keyed
		// from the old index to the new one before the UI is told.
		if (!isInCall()) {
			return;
		}

		sessionManager.updateCallIndex(newCallIndex, oldCallIndex);
		sendMessageToUI(message);
	}

	private void handleCallMgmtMute(Message message) {
		// Conference management events are dropped unless a call is in progress.
		if (!isInCall()) {
			return;
		}

		sendMessageToUI(message);

	}

	private void handleCallEventReport(Message message) {
		sendMessageToUI(message);
	}

	private void sendPrepareCallIndexToUI(int callIndex) {
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_PREPARE_CALL_INDEX;
		msg.arg1 = callIndex;
		mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
	}

	private void handleCallStateChanged(Message message) {
		CallState state = (CallState) message.getData().getSerializable("state");
		String reason = message.getData().getString("reason");
		int callIndex = message.getData().getInt("callIndex");
		String meetingId = message.getData().getString("meetingId");
		// The session is updated first so the isInCall check below reflects this transition. When
		// the update leaves no call in progress, the sharing module gets CA_OUT_CALL before the UI
		// sees the state.
		sessionManager.updateCallState(callIndex, meetingId, state);

		if (!isInCall()) {
			sendMessageToSharingModule(Msg.Call.CA_OUT_CALL);
		}
		sendMessageToUI(message);

		reConnectWsAccordingToReason(reason);
	}

	private void reConnectWsAccordingToReason(String reason) {
		// Only a signal-timeout reason asks the push module to reconnect its websocket; the
		// constant is on the left of equals, so a null reason is harmless.
		if (CallException.EXCEPTION_SIGNAL_TIMEOUT.getName().equals(reason)) {
			Message msg = Message.obtain();
			msg.what = Msg.Business.BS_WS_RE_CONNECT;
			sendMessage2Push(msg);
		}
	}

	private void sendMessage2Push(Message msg) {
		mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, msg);
	}

	private void sendMessageToUI(Message message) {
		// Copies the message before handing it on, so the caller's message can be recycled
		// independently.
		Message activityIMsg = Message.obtain(message);
		mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, activityIMsg);
	}

	private void sendMessageToSharingModule(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.SHARING_MODULE, msg);
	}

	private void handleLayoutChanged(Message message) {
		// The UI gets the change before the layout list is stored in the session manager.
		sendMessageToUI(message);
		ArrayList<SDKLayoutInfo> layoutInfos = message.getData().getParcelableArrayList("layoutInfos");
		sessionManager.setLayoutInfo(layoutInfos);
	}

	public void sdkDropCall(String reason) {
		// Drops every tracked session, both in the SDK and locally, passing the same reason to
		// each.
		List<CallSession> lst = sessionManager.getCallSessionList();
		for (CallSession s : lst) {
			sdkWrap.dropCall(s.getCallIndex(), reason);
			sessionManager.dropCallSession(s.getCallIndex());
		}
	}

	public void dropCall(int callIndex, String reason) {
		L.i("CallModuleProcessor dropCall, callIndex:" + callIndex + ", reason:" + reason);
		// The SDK is told first, then the local session is removed.
		sdkWrap.dropCall(callIndex, reason);
		sessionManager.dropCallSession(callIndex);
	}

	/**
	 * An outgoing call starts only when the status is WORKING and no call is in progress;
	 * otherwise the result is a Failure carrying the config manager's reason. Either way the UI
	 * gets CA_CALL_PREPARE_RESULT. For example, with network and config set but push inactive, the
	 * result is Failure(PUSH_MODULE_NOT_ACTIVE) and nothing reaches the SDK.
	 */
	public synchronized void prepareCall(String uri, PeerType peertype, CallMode callmode, String phone,
			String callerNumber, String localType, String liveId) {
		MakeCallResult result = null;
		if (callConfigManager.getCurrentStatus() == CallModule.CallModuleStatus.WORKING && !isInCall()) {
			// Drops any sessions still tracked even though none counts as in call, before a new
			// index is allocated.
			disconnectCalls("drop exists calls for prepare new call.");
			// The index comes from the SDK, and the UI learns it before makeCall runs.
			int callIndex = prepareCall();
			sendPrepareCallIndexToUI(callIndex);
			makeCall(callIndex, uri, peertype, callmode, phone, callerNumber, localType, liveId);
			result = MakeCallResult.Succeed();
			result.setCallIndex(callIndex);
		} else {
			result = MakeCallResult.Failure(callConfigManager.getFailureType());
		}
		Bundle data = new Bundle();
		Message message = Message.obtain();
		message.what = Msg.Call.CA_CALL_PREPARE_RESULT;
		data.putParcelable("prepareCallResult", result);
		message.setData(data);
		sendMessageToUI(message);
		L.i("prepareCall, result:" + result.toString());
	}

	private void disconnectCalls(String reason) {
		L.i("CallModuleProcessor disconnectCalls, reason:" + reason);
		List<CallSession> sessions = sessionManager.getCallSessionList();
		// A null or empty session list drops nothing.
		if (sessions != null && sessions.size() > 0) {
			for (CallSession session : sessions) {
				dropCall(session.getCallIndex(), reason);
			}
		}
	}

	private void startRecording(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		String remoteUri = message.getData().getString("remoteUri");
		boolean isLocalRecord = message.getData().getBoolean("isLocal");
		sdkWrap.startRecording(callIndex, remoteUri, isLocalRecord);
	}

	private void stopRecording(Message message) {
		int callIndexStop = message.getData().getInt("callIndex");
		String remoteUriStop = message.getData().getString("remoteUri");
		sdkWrap.stopRecording(callIndexStop, remoteUriStop);
	}

	private void answerCall(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		String uri = message.getData().getString("uri");
		PeerType peertype = message.getData().getParcelable("peertype");
		// getBoolean returns false for a missing key; both flags are boxed before being passed to
		// the SDK.
		Boolean noCallControl = message.getData().getBoolean("nocallcontrol");
		CallMode callMode = message.getData().getParcelable("callmode");

		Boolean isReplace = message.getData().getBoolean("isReplace");

		sdkWrap.answerCall(callIndex, uri, peertype, noCallControl, callMode, isReplace);
	}

	private void makeCall(int callIndex, String uri, PeerType peertype, CallMode callMode, String phone,
			String callerNumber, String localType, String liveId) {
		// The fourth argument is always false here, and the session is created with true only
		// after the SDK call is issued.
		sdkWrap.makeCall(callIndex, uri, peertype, false, callMode, phone, callerNumber, localType, liveId);
		sessionManager.createCallSession(callIndex, callMode, true);
	}

	public void changeCallMode(Message message) {
		int callIndex = message.getData().getInt("callIndex");
		CallMode callMode = message.getData().getParcelable("callmode");
		// The SDK is told regardless of local state; the local mode only changes when a session
		// exists for the index.
		sdkWrap.changeCallMode(callIndex, callMode);
		CallSession callSession = sessionManager.getCallSession(callIndex);
		if (callSession != null) {
			callSession.setCallMode(callMode);
		}
	}

	private void handleCallException(int callIndex, String exception) {
		// Enum valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException for a null one.
		CallException ecp = CallException.valueOf(exception);
		switch (ecp) {
		// Call-count and existence errors only log the session state.
		case exception_ExceedMaxCalls:
		case exception_CallExist:
		case exception_CallNotExist:
			sessionManager.printInfo();
			break;
		// Host, config, port and network failures drop every tracked call with one shared reason
		// string and ask the push module to reconnect.
		case exception_HostUnknown:
		case exception_ConfigError:
		case EXCEPTION_ALLOCATE_PORT:
		case exception_NetworkDisconnect:
			disconnectCalls("exception_ConfigError");
			Message msg = Message.obtain();
			msg.what = Msg.Business.BS_WS_RE_CONNECT;
			mModuleContainer.sendMessage(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, msg);
			break;
		default:
			break;
		}
	}

	public synchronized boolean isInCall() {
		return sessionManager.isInCall();
	}

	public synchronized CallSession getOngoingSession() {
		return sessionManager.getOnGoingSession();
	}

	private int prepareCall() {
		return sdkWrap.prepareCall();
	}

	/**
	 * 处理cdr的结果
	 * 
	 * @param msg
	 */
	private void handleCDRResult(Message msg) {
		if (msg != null) {
			// arg2 carries the CDR id and arg1 the response code; any code other than success is
			// reported as a failure.
			int cdrId = msg.arg2;
			boolean isSuccess = false;
			if (msg.arg1 == Msg.Business.BS_RESTAPI_RESPONSE_SUCCESS) {
				isSuccess = true;
			}
			sdkWrap.notifyCDRResult(isSuccess, cdrId);
		}
	}

	/**
	 * 信令配置管理类，设置线程所需要的配置
	 * 
	 * 
	 */
	private class CallConfigManager {
		/**
		 * Starts false, so the status cannot reach WORKING until push has reported active.
		 */
		public boolean pushModuleActive;
		/**
		 * Read directly by the outer class as well as through the getter.
		 */
		public NetworkState netState;
		public String callConfig;
		private CallModule.CallModuleStatus currentStatus;
		private MakeCallResult.FailureType failureType;

		public CallModule.CallModuleStatus getCurrentStatus() {
			return currentStatus;
		}

		public NetworkState getNetState() {
			return netState;
		}

		public MakeCallResult.FailureType getFailureType() {
			return failureType;
		}

		public void netStateChanged(NetworkState netState) {
			this.netState = netState;
			updateCurrentStatus();
		}

		public void callConfigChanged(String callConfig) {
			this.callConfig = callConfig;
			updateCurrentStatus();
		}

		public void pushModuleStatusChanged(boolean pushModuleActive) {
			this.pushModuleActive = pushModuleActive;
			updateCurrentStatus();
		}

		/**
		 * Checks run in a fixed order: network, then config, then push, and the first one that
		 * fails sets the reason. For example, with netState and callConfig both null the reason is
		 * NO_NETWORK, not NO_CALL_CONFIG. When all pass, the status is WORKING and the failure
		 * type stays UN_KNOWN.
		 */
		private void updateCurrentStatus() {
			CallModule.CallModuleStatus s = CallModule.CallModuleStatus.WORKING;
			MakeCallResult.FailureType f = MakeCallResult.FailureType.UN_KNOWN;
			if (netState == null || NetworkState.NETWORK_UNAVAILABLE.equals(netState.getIpAddr())) {
				s = CallModule.CallModuleStatus.NOT_WORKING;
				f = MakeCallResult.FailureType.NO_NETWORK;
			} else if (callConfig == null) {
				s = CallModule.CallModuleStatus.NOT_WORKING;
				f = MakeCallResult.FailureType.NO_CALL_CONFIG;
			} else if (!pushModuleActive) {
				s = CallModule.CallModuleStatus.NOT_WORKING;
				f = MakeCallResult.FailureType.PUSH_MODULE_NOT_ACTIVE;
			}
			currentStatus = s;
			failureType = f;
			L.i("CallModule status updated, status:" + currentStatus.toString() + ", reason:" + failureType.toString());
		}
	}
}
