package vulture.module.call.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.log.L;

import java.io.IOException;
import java.util.List;

import vulture.module.call.nativemedia.NativeDataSourceManager;

/**
 * Holds the camera of a call: opens it, puts the preview frames of the requested video stream
 * to the engine, switches to the next camera.
 */
class CameraHolder {

    private static final int CALLBACK_BUFFERS = 3;

    private final Context mContext;
    private Camera mCamera;
    private int mCameraId;
    private boolean mFrontFacing;

    private volatile String mSourceId;
    private int mWidth;
    private int mHeight;
    private int mFrameRate;
    private volatile Camera.Size mPreviewSize;
    private SurfaceTexture mPreviewTexture;

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            String sourceId = mSourceId;
            Camera.Size size = mPreviewSize;
            if (sourceId != null && data != null) {
                NativeDataSourceManager.putVideoData(sourceId, data, 0, data.length, size.width, size.height,
                        mFrontFacing);
            }
            camera.addCallbackBuffer(data);
        }
    };

    public CameraHolder(Context context) {
        mContext = context;
        // a call starts on the front camera where there is one
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = Camera.getNumberOfCameras() - 1; id >= 0; id--) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCameraId = id;
            }
        }
    }

    public int getCameraId() {
        return mCameraId;
    }

    public synchronized void requestCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);
            mFrontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            L.e("CameraHolder, open camera " + mCameraId + " failed", e);
        }
        if (mCamera == null) {
            mContext.sendBroadcast(new Intent(CameraHelper.CALL_CAMERA));
            return;
        }
        if (mSourceId != null) {
            startPreview();
        }
    }

    public synchronized void releaseCamera() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Fills the engine's source with the preview frames, from now or from when the camera opens.
     */
    public synchronized void startFillBuffer(String sourceId, int width, int height, int frameRate) {
        mSourceId = sourceId;
        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
        if (mCamera != null) {
            startPreview();
        }
    }

    public synchronized void stopFillBuffer() {
        mSourceId = null;
        if (mCamera != null) {
            stopPreview();
        }
    }

    /**
     * Opens the next camera, and keeps filling the stream from it.
     */
    public synchronized void switchCamera(CameraHelper.CameraSwitchCallback callback) {
        int count = Camera.getNumberOfCameras();
        releaseCamera();
        if (count > 1) {
            mCameraId = (mCameraId + 1) % count;
        }
        requestCamera();
        if (mCamera != null && callback != null) {
            callback.onCameraOpen();
        }
    }

    public synchronized void setCameraDisplayOrientation(int displayDegree, int videoDegree) {
        L.i("CameraHolder, setCameraDisplayOrientation, display:" + displayDegree + ", video:" + videoDegree);
        if (mCamera != null) {
            mCamera.setDisplayOrientation(displayDegree);
        }
    }

    private void startPreview() {
        try {
            stopPreview();
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = closestPreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<Integer> frameRates = parameters.getSupportedPreviewFrameRates();
            if (frameRates != null && frameRates.contains(mFrameRate)) {
                parameters.setPreviewFrameRate(mFrameRate);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            int bufferSize = mPreviewSize.width * mPreviewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            for (int i = 0; i < CALLBACK_BUFFERS; i++) {
                mCamera.addCallbackBuffer(new byte[bufferSize]);
            }
            mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
            if (mPreviewTexture == null) {
                mPreviewTexture = new SurfaceTexture(0);
            }
            mCamera.setPreviewTexture(mPreviewTexture);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            L.e("CameraHolder, start preview failed", e);
        }
    }

    private void stopPreview() {
        mCamera.setPreviewCallbackWithBuffer(null);
        mCamera.stopPreview();
    }

    private Camera.Size closestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size closest = null;
        int area = mWidth * mHeight;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (closest == null
                        || Math.abs(size.width * size.height - area) < Math.abs(closest.width * closest.height - area)) {
                    closest = size;
                }
            }
        }
        return closest;
    }
}
