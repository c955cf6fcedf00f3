/*
 * Watches device orientation and recomputes two camera angles when the screen rotation actually
 * changes while the system auto-rotate setting is on. onOrientationChanged filters sensor events,
 * and needNotification compares the current screen rotation with lastOrientation, so repeated
 * readings at the same rotation do nothing. setCameraOrientation then derives a preview angle and
 * an encoder frame angle from the camera's mounting angle, its facing and the screen rotation. The
 * frame angle goes to the optional change listener first, then both angles go to the camera
 * holder.
 */
package vulture.module.call.camera;

import android.content.Context;
import android.hardware.Camera;
import android.log.L;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

class CameraOrientationListener extends OrientationEventListener {
    /**
     * Last screen rotation seen, in degrees; -1 matches none of 0/90/180/270, so the first check
     * after construction always reports a change.
     */
    private int lastOrientation = -1;
    private Context mContext;
    
    private CameraHolder mCameraHolder;
    /**
     * May be null; setCameraOrientation skips it in that case but still updates the camera holder.
     */
    private CameraOrientationChangeListener mCustomerListener = null;

    /**
     * Creates a new orientation listener.
     */
    public CameraOrientationListener(Context context,CameraHolder cameraHolder,CameraOrientationChangeListener listener) {
        super(context);
        mContext = context;
        mCameraHolder = cameraHolder;
        mCustomerListener = listener;
    }
    @Override
    public void onOrientationChanged(int orientation) {
        // The sensor gives no usable angle here, so neither the settings lookup nor the rotation
        // check runs.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // only react when auto-rotation is enabled in the system settings
        int value = Settings.System.getInt(mContext.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0);
        if(value == 1){
           if (needNotification()) {
                setCameraOrientation();
            }
        }
        
    }
    
    /**
     * Has a side effect: it records the new rotation as it reports the change, so a second call at
     * the same rotation returns false.
     */
    private boolean needNotification() {
        int curOrientation = getDisplayRotation(mContext);
        if (curOrientation != lastOrientation) {
            lastOrientation = curOrientation;
            return true;
        }
        return false;
    }
    protected int getDisplayRotation(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        // Maps the Surface rotation constants to degrees; any other value falls through to 0.
        switch (rotation) {
            case Surface.ROTATION_0: return 0;
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
        }
        return 0;
    }
    /**
     * 计算摄像头显示(预览)需要旋转的角度，该角度会影响到画面是否正比
     * @param mContext  上下文对象
     * @param cameraId  所使用摄像头的ID
     * @return  设置摄像头的显示方向orientation
     */
    protected int getCameraDisplayOrientationDegree(Context mContext, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        
        int orientationDegrees = getDisplayRotation(mContext);

        int displayDegrees;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: front camera mounted at 270 with the screen at 90 gives (270+90)%360 = 0,
            // mirrored to 0; with the screen at 0 it gives 270, mirrored to 90.
            displayDegrees = (info.orientation + orientationDegrees) % 360;
            // compensate the mirror
            displayDegrees = (360 - displayDegrees) % 360;
        } else { // back-facing
            // Adding 360 keeps the value non-negative before the modulo: mounted at 90 with the
            // screen at 270 gives (90-270+360)%360 = 180.
            displayDegrees = (info.orientation - orientationDegrees + 360) % 360;
        }
        return displayDegrees;
    }

    /**
     * 计算传递给视频编码的视频帧旋转角度，该角度影响到远端能否正比
     * @param mContext 上下文对象
     * @return 返回需要旋转的角度
     */
    protected int getCameraVideoOrientationDegree(Context mContext){
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(mCameraHolder.getCameraId(), info);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        
        int orientationDegrees = getDisplayRotation(mContext);
        int displayDegrees;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Unlike the preview angle, no mirror step is applied: a front camera mounted at 270
            // with the screen at 0 gives 270 here, while the preview gets 90.
            displayDegrees = (info.orientation + orientationDegrees)%360;
        } else { // back-facing
            displayDegrees = (360 - orientationDegrees + info.orientation) % 360;
        }
        return displayDegrees;
    }
    public void setCameraOrientation() {
    
        // Both angles read the same screen rotation, so one call yields a consistent pair.
        int fixOrientation = getCameraDisplayOrientationDegree(mContext, mCameraHolder.getCameraId());
    
        int videoRotate = getCameraVideoOrientationDegree(mContext); 
    
        // The listener is told the frame angle before the holder applies either angle.
        if (mCustomerListener != null) {
            mCustomerListener.onChanged(videoRotate);
        }
        L.i(String.format("CameraOrientationListener send orientation event, displayDegree:%d, videoDegree:%d", fixOrientation,videoRotate));
       mCameraHolder.setCameraDisplayOrientation(fixOrientation,videoRotate);
    }

   
}
