/*
 * Loads the native libraries, then checks that an OpenGL ES 2 renderer draws nothing for a source
 * until a frame for that source has been put into the data source manager, and that OpenSL ES
 * input and output each start, mute and stop on a named source.
 */
package vulture.module.call.nativemedia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vulture.module.call.sdk.CallSdkJni;

@RunWith(RobolectricTestRunner.class)
public class NativeRendererTest {

    @Before
    public void loadEngine() {
        CallSdkJni.initNativeLibraries();
    }

    @Test
    public void rendererDrawsASourceThatHasAFrameAndOpenSlesStartsAndStops() {
        NativeOpenGLES2Renderer renderer = new NativeOpenGLES2Renderer();
        assertTrue(renderer.init());
        // No frame has been put for this source yet, so draw returns false.
        assertFalse(renderer.draw("render-video", false, 0, 0));
        byte[] frame = new byte[16];
        assertTrue(NativeDataSourceManager.putVideoData("render-video", frame, 0, frame.length, 4, 2, false));
        assertTrue(renderer.draw("render-video", true, 90, 0));
        renderer.uninit();

        NativeOpenSLESInput input = new NativeOpenSLESInput();
        NativeOpenSLESOutput output = new NativeOpenSLESOutput();
        // The && chain stops at the first false, so one failing step skips the later ones and the
        // assertion can't tell which step failed.
        assertTrue(input.start("render-audio") && input.setMute(true) && input.stop());
        assertTrue(output.start("render-audio") && output.setMute(false) && output.stop());
    }
}
