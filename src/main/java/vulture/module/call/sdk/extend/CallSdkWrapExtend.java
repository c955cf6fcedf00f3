/*
 * Unpacks call requests that arrive as Android Message bundles and passes their fields to the
 * inherited call SDK methods. One instance is created eagerly and is returned by getInstance, and
 * the private constructor stops other code from making more.
 */
package vulture.module.call.sdk.extend;

import android.os.Message;

import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;

import java.util.ArrayList;

import vulture.module.call.sdk.CallSdkWrapImpl;

public class CallSdkWrapExtend extends CallSdkWrapImpl{
	private static CallSdkWrapExtend instance = new CallSdkWrapExtend();
	private CallSdkWrapExtend() {
	
	}
	public static CallSdkWrapExtend getInstance(){
		return instance;
	}
	
	public void answerCall(final Message message){
		int callIndex = message.getData()
				.getInt("callIndex");
		String uri = message.getData().getString(
				"uri");
		PeerType peertype = message.getData()
				.getParcelable("peertype");
		// getBoolean returns false when the key is absent, so a missing nocallcontrol or isReplace
		// entry is passed on as false after being autoboxed into Boolean.
		Boolean noCallControl = message.getData()
				.getBoolean("nocallcontrol");
		CallMode callMode = message.getData()
				.getParcelable("callmode");
		Boolean isReplace = message.getData().getBoolean("isReplace");
		super.answerCall(callIndex, uri, peertype, noCallControl, callMode,isReplace);
	}
	
	/**
	 *构建视频请求使用
	 * @param message
	 */
	public void requestVideoStreams(final Message message){
		ArrayList<VideoStreamRequest>  videoStreamRequests = message.getData().getParcelableArrayList(
				"videoStreamRequests");
		super.requestVideoStreams(videoStreamRequests);
	}
}
