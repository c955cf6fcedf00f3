/*
 * Robolectric tests of CameraHelper against shadow cameras, with a CallModule added to the
 * container before each test and the helper and modules destroyed after it. The first test opens
 * the front camera, checks its display orientation and the rotation given to the callback, and
 * routes an engine stream request through the module back into the helper. It then feeds preview
 * frames, reads them back as a screenshot of the same source id, switches to the back camera and
 * releases it. The second test checks that, with no camera at all, the helper sends a broadcast
 * with its CALL_CAMERA action.
 */
package vulture.module.call.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import vulture.module.Harness;
import vulture.module.base.ModuleTag;
import vulture.module.call.CallModule;
import vulture.module.call.sdk.CallSdkJni;

@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own Harness and its
     * own rotation list.
     */
    private final Harness app = new Harness();
    /**
     * Collects every value the helper passes to its rotation callback; the tests read only the
     * last one.
     */
    private final List<Integer> rotations = new ArrayList<>();
    private CallModule call;
    private CameraHelper camera;

    @Before
    public void start() {
        CallSdkJni.initNativeLibraries();
        call = new CallModule(app.context);
        app.container.addModule(call);
    }

    @After
    public void stop() {
        // The field stays null in a test that fails before building the helper, so the guard lets
        // teardown still destroy the modules.
        if (camera != null) {
            camera.destroy();
        }
        app.container.destroyModules();
    }

    /**
     * Registers a camera with the shadow under this id, with the facing and sensor orientation the
     * helper can read from it.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The camera that the helper holds open, as the device would drive it. */
    private Camera device() {
        // Reaches mCameraHolder and then its mCamera by reflection, so renaming either field
        // breaks these tests at run time, not at compile time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "mCameraHolder"), "mCamera");
    }

    private byte[] screenshot(String sourceId) {
        // Clearing first means the 3026 reply awaited below belongs to this screenshot request,
        // not to an earlier one.
        app.proxy.clear();
        call.takeVideoCellScreenShot(sourceId);
        return (byte[]) app.proxy.await(3026).obj;
    }

    @Test
    public void framesOfTheRequestedStreamReachTheEngine() {
        // Back camera at id 0 with sensor orientation 90, front camera at id 1 with 270.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        camera = new CameraHelper(app.context, rotations::add);
        camera.requestCamera();
        // The front camera, id 1, is opened although id 0 is registered first.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, shadowOf(device()).getDisplayOrientation());
        // The last rotation passed to the callback is 270, the front sensor's orientation.
        assertEquals(270, (int) rotations.get(rotations.size() - 1));

        // the engine asks for the local video stream; the app's module hands the request on
        app.send(ModuleTag.CALL_MODULE, 1005,
                "onVideoStreamRequested {\"sourceId\":\"camera-video\",\"width\":320,\"height\":240,\"framerate\":15}");
        // The Bundle the module passes on with 3005 is handed to the helper by the test itself,
        // doing the app's part.
        Bundle request = app.proxy.await(3005).getData();
        camera.handleStreamRequested(request);
        assertTrue(shadowOf(device()).isPreviewing());
        // 320 * 240 * 3 / 2 = 115200 bytes, 12 bits per pixel at the requested size.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        // A marker byte, so the screenshot can't match only by being all zeros.
        frame[0] = 11;
        shadowOf(device()).invokePreviewCallback(frame);
        assertArrayEquals(frame, screenshot("camera-video"));

        boolean[] opened = new boolean[1];
        // The assertion below expects the callback to have run by the time switchCamera returns.
        camera.switchCamera(() -> opened[0] = true);
        assertTrue(opened[0]);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, shadowOf(device()).getDisplayOrientation());
        // Reusing the array with a new marker shows that frames from the back camera reach the
        // engine under the same source id without a second stream request.
        frame[0] = 22;
        shadowOf(device()).invokePreviewCallback(frame);
        assertEquals(22, screenshot("camera-video")[0]);

        // The camera is captured before releaseCamera, so the released instance itself is checked.
        Camera back = device();
        camera.releaseCamera();
        assertTrue(shadowOf(back).isReleased());
    }

    @Test
    public void withoutACameraTheAppIsTold() {
        ShadowCamera.clearCameraInfo();
        camera = new CameraHelper(app.context, rotations::add);
        camera.requestCamera();
        // Scans every broadcast sent from the test context, so broadcasts with other actions don't
        // fail the check.
        assertTrue(shadowOf(app.context).getBroadcastIntents().stream()
                .anyMatch(intent -> CameraHelper.CALL_CAMERA.equals(intent.getAction())));
    }
}
