/*
 * Passes string requests between Java and the native call library. invokeSdk hands a function name
 * and argument to the native java2sdk. sdk2java passes a request and parameter to the registered
 * JniListener and returns its answer. The listener is shared across all callers through a static
 * weak reference.
 */
package vulture.module.call.sdk;

import java.lang.ref.WeakReference;

/**
 * [功能说明]:SDK通讯接口。
 */
public class CallSdkJni {

    private static boolean isNeedLoadLib = true;
    private static WeakReference<JniListener> mJniListener = null;

    /**
     * Must run before any native method here is used, or those calls throw UnsatisfiedLinkError;
     * the encoder and decoder libraries are loaded before callmodule.
     */
    public static void initNativeLibraries(){
        System.loadLibrary("palm_encoder_neon");
        System.loadLibrary("palm_decoder_neon");
        System.loadLibrary("callmodule");
    }

    public interface JniListener {
        String onJniMessage(String req, String param);
    }

    /**
      * register callback
      */
    public static void setListener(JniListener listener) {
        // Replaces any earlier listener and holds it weakly, so the caller must keep its own
        // strong reference.
        mJniListener = new WeakReference<>(listener);
    }

    /**
     * call sdk interface
     * @return string
     */
    public static String invokeSdk(String function, String in){
        String ret = "";
        try {
            ret = java2sdk(function, in);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * sdk send message to app
     * @return string
     */
    public static String sdk2java(String req, String param) {
       String resp = "";
       // Yields "" when no listener was set or it has been garbage-collected.
       if (mJniListener != null) {
           JniListener listener = mJniListener.get();
           if (listener != null){
               resp = listener.onJniMessage(req, param);
           }
       }
       return resp;
    }

    private static native String java2sdk(String req, String param);
    public static native byte[] takePictureBySourceId(String dataSourceId);
}
