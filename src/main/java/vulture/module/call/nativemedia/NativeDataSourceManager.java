package vulture.module.call.nativemedia;

/**
 * [功能说明]:Native层Video和Audio数据的获取与传递，供java层调用。
 */
public class NativeDataSourceManager {

    /**
     * Static native methods only, so there is no instance to create. This class loads no library
     * itself. Calling any method before the library holding these symbols is loaded throws
     * UnsatisfiedLinkError.
     */
    private NativeDataSourceManager() {
    }

    /**
     * put video data to engine
     *
     * @param dataSourceId dataSourceId
     * @param buffer buffer
     * @param offset offset
     * @param length length
     * @param width width
     * @param height height
     * @param flip boolean
     * @return boolean
     */
    public static native boolean putVideoData(String dataSourceId, byte[] buffer, int offset,
            int length, int width, int height, boolean flip);

    /**
     * put audio data to engine
     *
     * @param dataSourceId dataSourceId
     * @param buffer buffer
     * @param offset offset
     * @param length length
     * @param timeStamp timeStamp
     * @param sampleRate sampleRate
     * @return boolean
     */
    public static native boolean putAudioData(String dataSourceId, byte[] buffer, int offset,
            int length, long timeStamp, int sampleRate);

    /**
     * put loopback data to audio engine
     *
     * @param buffer buffer
     * @param offset offset
     * @param length length
     * @param timestamp timestamp
     * @param sourceId sourceId
     */
    public static native boolean putLoopbackData(String sourceId, byte[] buffer, int offset,int length, long timestamp);

    /**
     * get audio data from audio engine
     *
     * @param dataSourceId datasource id
     * @return boolean
     */
    public static native boolean getAudioData(String dataSourceId, int timeStamp, byte[] buffer,
            int offset, int length);

    /**
     * mix two audio buffer
     */
    public static native void mixAudioBuffer(byte[] bufSrc, byte[] bufMix, int len);
}
