package vulture.module.call.nativemedia;

/**
 * [功能说明]:Native层Audio的采集
 */
public class NativeOpenSLESInput {

    static {
        // Runs once at class initialization, so the native library must be loaded before this
        // class is first touched.
        jniInit();
    }

    private int nativeObject;

    public static native void jniInit();

    /**
     * create i/o engine
     *
     * @return boolean
     */
    public native boolean start(String dataSourceId);

    /**
     * release i/o engine
     *
     * @return boolean
     */
    public native boolean stop();

    /**
     * set if the sdk should be mute
     * 
     * @param mute boolean
     * @return boolean
     */
    public native boolean setMute(boolean mute);
}
