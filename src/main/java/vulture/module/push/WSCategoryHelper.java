package vulture.module.push;

import android.util.SparseArray;
import android.util.SparseIntArray;

import vulture.module.base.ModuleTag;

public class WSCategoryHelper {
	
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
		mTargetMap.append(WS_MESSAGE_ECHO, null);
		mTargetMap.append(WS_MESSAGE_SIGNALING, ModuleTag.CALL_MODULE);
		mTargetMap.append(WS_MESSAGE_BUSINESS, ModuleTag.BUSINESS_MODULE);
		mTargetMap.append(WS_MESSAGE_REAL_NOTIFICATION, ModuleTag.BUSINESS_MODULE);
		mTargetMap.append(WS_MESSAGE_BIND, ModuleTag.BUSINESS_MODULE);
		mTargetMap.append(WS_MESSAGE_DEBUG, ModuleTag.BUSINESS_MODULE);
		
		mWhatMap.append(WS_MESSAGE_ECHO, 1099);
		mWhatMap.append(WS_MESSAGE_SIGNALING, 1005);
		mWhatMap.append(WS_MESSAGE_BUSINESS, 1002);
		mWhatMap.append(WS_MESSAGE_REAL_NOTIFICATION, 1003);
		mWhatMap.append(WS_MESSAGE_BIND, 1004);
		mWhatMap.append(WS_MESSAGE_DEBUG, 1099);
	}

	public static ModuleTag getCategoryTarget(int messageCategory){
		return mTargetMap.get(messageCategory, null);
	}
	
	public static int getCategoryWhat(int messageCategory){
		return mWhatMap.get(messageCategory, 1099);
	}
	
}
