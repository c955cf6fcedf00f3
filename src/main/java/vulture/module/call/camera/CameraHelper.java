/*
 * Ties a camera holder to an orientation listener so that a call's camera is requested, switched,
 * fed frames and released together. Tracking is enabled after the camera request and disabled
 * after release, and stream requests arriving as a Bundle become buffer-fill parameters.
 */
package vulture.module.call.camera;

import android.content.Context;
import android.log.L;
import android.os.Bundle;

public class CameraHelper {

    private CameraOrientationListener mOrientationEventListener;
    private CameraHolder mCameraHolder;
    public static final String CALL_CAMERA = "com.valvirex.android.broadcast.camera";

    public CameraHelper(Context context, CameraOrientationChangeListener mCameraOrientationChangeListener) {
        mCameraHolder = new CameraHolder(context);
        mOrientationEventListener = new CameraOrientationListener(context, mCameraHolder, mCameraOrientationChangeListener);
    }

    public void requestCamera() {
        mCameraHolder.requestCamera();
        mOrientationEventListener.enable();
        mOrientationEventListener.setCameraOrientation();
    }

    public void releaseCamera() {
        mCameraHolder.releaseCamera();
        mOrientationEventListener.disable();
    }

    public void destroy() {
        // Unlike releaseCamera, destroy also stops buffer filling, and does so before releasing
        // the camera.
        mCameraHolder.stopFillBuffer();
        mCameraHolder.releaseCamera();
        mOrientationEventListener.disable();
    }

    public void switchCamera(final CameraSwitchCallback cb) {
        mCameraHolder.switchCamera(new CameraSwitchCallback() {
            @Override
            public void onCameraOpen() {
                // The wrapper reapplies orientation for the newly opened camera before the
                // caller's callback runs.
                setCameraOrientation();
                if (cb != null) {
                    cb.onCameraOpen();
                }
            }
        });
    }

    public void setCameraOrientation() {
        mOrientationEventListener.setCameraOrientation();
    }

    public void handleStreamRequested(Bundle args) {
        String localSourceId = args.getString("sourceId");
        int localWidth = args.getInt("width");
        int localHeight = args.getInt("height");
        // Bundle getters return 0 for missing keys, and intValue truncates, so 29.97 becomes 29.
        Float frameRate = args.getFloat("framerate");
        int localFrameRate = frameRate.intValue();

        L.i("CameraHelper, handleStreamRequested, localSourceId is:" + localSourceId);
        mCameraHolder.startFillBuffer(localSourceId, localWidth, localHeight, localFrameRate);
    }

    public interface CameraSwitchCallback{
        public void onCameraOpen();
    }
}
