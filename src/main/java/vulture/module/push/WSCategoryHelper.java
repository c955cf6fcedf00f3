/*
 * Translates the numeric category of a websocket message into the module that should handle it and
 * the Msg what code to send there. PushModule uses the same constants to tag its outgoing
 * messages. Unknown categories get a null target, which PushModule drops, and the WS_DUMMY code.
 * The autotest category is left out of both maps because PushModule routes it to the activity
 * proxy module itself.
 */
package vulture.module.push;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.valvirex.shared.Msg;

import vulture.module.base.ModuleTag;

public class WSCategoryHelper {
	
	/**
	 * Category numbers exchanged with the server in both directions.
	 */
	public static final int WS_MESSAGE_ECHO = 0;
	public static final int WS_MESSAGE_SIGNALING = 1;
	public static final int WS_MESSAGE_BUSINESS = 2;//common business
	public static final int WS_MESSAGE_REAL_NOTIFICATION = 3;
	public static final int WS_MESSAGE_BIND = 20;
	public static final int WS_MESSAGE_DEBUG = 200;
	public static final int WS_MESSAGE_AUTOTEST = 201;
	
	private static final SparseArray<ModuleTag> mTargetMap = new SparseArray<ModuleTag>();
	private static final SparseIntArray mWhatMap = new SparseIntArray();
	
	static{
		// Echo maps to no module, so echo replies from the server are dropped by PushModule. Keys
		// are appended in ascending order, as SparseArray.append expects for its fast path.
		mTargetMap.append(WS_MESSAGE_ECHO, null);
		mTargetMap.append(WS_MESSAGE_SIGNALING, ModuleTag.CALL_MODULE);
		mTargetMap.append(WS_MESSAGE_BUSINESS, ModuleTag.BUSINESS_MODULE);
		mTargetMap.append(WS_MESSAGE_REAL_NOTIFICATION, ModuleTag.BUSINESS_MODULE);
		mTargetMap.append(WS_MESSAGE_BIND, ModuleTag.BUSINESS_MODULE);
		mTargetMap.append(WS_MESSAGE_DEBUG, ModuleTag.BUSINESS_MODULE);
		
		// Echo and debug both map to WS_DUMMY; debug still goes to the business module.
		mWhatMap.append(WS_MESSAGE_ECHO, Msg.Push.WS_DUMMY);
		mWhatMap.append(WS_MESSAGE_SIGNALING, Msg.Push.WS_SIGNALING);
		mWhatMap.append(WS_MESSAGE_BUSINESS, Msg.Push.WS_BUSINESS);
		mWhatMap.append(WS_MESSAGE_REAL_NOTIFICATION, Msg.Push.WS_REAL_NOTIFICATION);
		mWhatMap.append(WS_MESSAGE_BIND, Msg.Push.WS_BIND);
		mWhatMap.append(WS_MESSAGE_DEBUG, Msg.Push.WS_DUMMY);
	}

	public static ModuleTag getCategoryTarget(int messageCategory){
		// Returns null for any category not listed above, such as 201.
		return mTargetMap.get(messageCategory, null);
	}
	
	public static int getCategoryWhat(int messageCategory){
		// Unlisted categories fall back to WS_DUMMY.
		return mWhatMap.get(messageCategory, Msg.Push.WS_DUMMY);
	}
	
}
