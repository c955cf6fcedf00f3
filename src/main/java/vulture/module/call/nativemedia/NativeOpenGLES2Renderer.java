package vulture.module.call.nativemedia;

/**
 * [功能说明]:Native层Video的渲染
 */
public class NativeOpenGLES2Renderer {

    static {
        // Runs once when the class is first initialized. If the native library is not loaded yet,
        // this throws UnsatisfiedLinkError, and the class cannot be used afterwards.
        jniInit();
    }

    private int nativeObject;
    private String dumpFilePath;

    public static native void jniInit();

    public void setDumpFilePath(String dumpFilePath) {
        this.dumpFilePath = dumpFilePath;
    }

    /**
     * create engine
     *
     * @return boolean
     */
    public native boolean init();

    /**
     * release engine
     */
    public native void uninit();

    /**
     * draw a video frame
     *
     * @param dataSourceKey datasource key
     * @param mirror boolean
     * @param rotationDegree rotation degree
     * @param option render option
     */
    public native boolean draw(String dataSourceKey, boolean mirror, int rotationDegree, int option);
}
