/*
 * Keeps call, connection and audio debugging settings in one private SharedPreferences file named
 * after the app package. Each getter reads one key and falls back to a fixed default when that key
 * is absent. Each setter writes one key and commits it synchronously. The getters and setters
 * share only the preferences handle opened in the constructor, so they need no call order.
 */
package vulture.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;

public class DebuggingPreferences {
    public static final String CALL_RATE = "call_rate";
    public static final String ENABLE_DBA = "enable_dba";
    public static final String PUSH_MODULE_ACTIVE = "push_module_active";
    public static final String AUTO_ANSWER = "auto_answer";
    public static final String ENABLE_LIP_SYNC = "enable_lip_sync";
    public static final String USING_OPENSLES = "using_opensles_default";

    public static final String ENABLE_AEC = "enable_aec";
    public static final String ENABLE_AUDIO_AE_DUMP = "enable_audio_ae_dump";
    public static final String ENABLE_AUDIO_IO_DUMP = "enable_audio_io_dump";
    public static final String ENABLE_AUDIO_CODEC_DUMP = "enable_audio_codec_dump";

    public static final String CAP_AUDIO_SOURCE = "cap_audio_source";
    public static final String CAP_SAMPLE_RATE = "cap_sample_rate";
    public static final String PLAY_STREAM_TYPE = "play_stream_type";
    public static final String PLAY_SAMPLE_RATE = "play_sample_rate";
    public static final String OUT_DRC_GAIN = "out_drc_gain";

    public static final String AUDIO_MODE = "audio_mode";
    public static final String ENABLE_SPEAKER_TEST = "enable_speaker_test";
    public static final String ENABLE_NEW_FC = "enable_new_fc";

    public static final String ENABLE_ICE = "enable_ice";
    public static final String ENABLE_TEL = "enable_tel";
    public static final String ENABLE_AUTOTEST = "enable_automation_test";
    public static final String AUTOTEST_ROOMID = "autotest_room_id";
    public static final String ICE_STUN_SERVER = "ice_stun_server";
    public static final String ICE_RM = "ice_rm";
    public static final String ICE_RTO = "ice_rto";
    public static final String ICE_RC = "ice_rc";

    public static final String CALL_MODE_AUDIO_ONLY = "AUDIO_ONLY";
    public static final String CALL_MODE_AUDIO_CONTENT_ONLY = "AUDIO_CONTENT_ONLY";
    public static final String CALL_MODE_AUDIO_VIDEO = "AUDIO_VIDEO";

    /**
     * getCallRate returns this until setCallRate has stored a value.
     */
    public static final int DEFAULT_CALL_RATE = 512;
    public static final int DEFAULT_FRAME_RATE = 15;
    /**
     * Resolution strings take the form width_height; for example, RESOLUTION_720P is "1280_720".
     */
    public static final String DEFAULT_MAX_RESOLUTION = "320_180";
    public static final String DEFAULT_MAX_RESOLUTION_RX = "640_360";

    public static final String DEFAULT_MAX_RESOLUTION_NEMO_SVC = "640_360";
    public static final String DEFAULT_MAX_RESOLUTION_NEMO_OMAP = "1280_720";

    public static final boolean DEFAULT_ENABLE_ICE = false;
    public static final boolean DEFAULT_ENABLE_TEL = false;
    public static final boolean DEFAULT_ENABLE_DBA = true;
    public static final boolean DEDAULT_ENABLE_AUTOTEST = false;

    public static final String DEFAULT_STUN_SERVER = "";
    public static final int DEFAULT_ICE_RTO = 500;
    public static final int DEFAULT_ICE_RC = 5;
    public static final int DEFAULT_ICE_RM = 16;

    public static final String RESOLUTION_1080P = "1920_1080";
    public static final String RESOLUTION_720P = "1280_720";
    public static final String RESOLUTION_360P = "640_360";
    public static final String RESOLUTION_180P = "320_180";


    /**
     * Appended to the package name, so package com.example.app uses the file
     * com.example.app_debugging_preferences.
     */
    private static final String SETTING_DEBUGGING_FILE_SUFIX = "_debugging_preferences";
    /**
     * Unlike the other keys this one is private, so only isEnableEventReport and
     * setEnableEventReport reach it.
     */
    private static final String ENABLE_EVENT_REPORT = "enable_event_report";

    private SharedPreferences preferences;

    /**
     * Within one process Android returns the same SharedPreferences object for the same name, so
     * every instance built for the same package shares its values.
     */
    public DebuggingPreferences(Context ctx){
        String SharedPrefsFile = ctx.getPackageName().concat(SETTING_DEBUGGING_FILE_SUFIX);
        preferences = ctx.getSharedPreferences(SharedPrefsFile, Context.MODE_PRIVATE);
    }


    public int getCallRate(){
        // getInt throws ClassCastException if the key holds a value of another type, for example
        // one written with putString.
        return preferences.getInt(CALL_RATE,DEFAULT_CALL_RATE);
    }

    public void setCallRate(int callRate){
        // commit() writes to disk before returning, so a call on the main thread blocks on file
        // I/O. Its success result is dropped here. Every setter below follows this same pattern.
        preferences.edit().putInt(CALL_RATE,callRate).commit();
    }

    public boolean isEnableDBA(){
        return preferences.getBoolean(ENABLE_DBA,DEFAULT_ENABLE_DBA);
    }

    public void setEnableDBA(boolean isEnableDBA){
        preferences.edit().putBoolean(ENABLE_DBA, isEnableDBA).commit();
    }
    public boolean isEnableICE(){
        return preferences.getBoolean(ENABLE_ICE,DEFAULT_ENABLE_ICE);
    }

    public void setEnableICE(boolean isEnableICE){
        preferences.edit().putBoolean(ENABLE_ICE, isEnableICE).commit();
    }

    public boolean isEnableTel(){
        return preferences.getBoolean(ENABLE_TEL,DEFAULT_ENABLE_TEL);
    }

    public void setEnableTel(boolean isEnableTEL){
        preferences.edit().putBoolean(ENABLE_TEL, isEnableTEL).commit();
    }


    public boolean isEnableAutoTest(){
        // Defaults to DEDAULT_ENABLE_AUTOTEST, which is false.
        return preferences.getBoolean(ENABLE_AUTOTEST,DEDAULT_ENABLE_AUTOTEST);
    }

    public void setEnableAutoTest(boolean enable){
        preferences.edit().putBoolean(ENABLE_AUTOTEST,enable).commit();
    }

    public int getAutoTestRoomId(){
        // Returns 0 when no id has been stored, so callers cannot tell an unset id from a stored
        // 0.
        return preferences.getInt(AUTOTEST_ROOMID,0);
    }

    public void setAutoTestRoomId(int roomid){
        preferences.edit().putInt(AUTOTEST_ROOMID,roomid).commit();
    }

    public String getIceStunServer(){
        return preferences.getString(ICE_STUN_SERVER,DEFAULT_STUN_SERVER);
    }

    public void setIceStunServer(String iceStunServer){
        // Under the Android editor contract, putString with null removes the key, after which
        // getIceStunServer falls back to DEFAULT_STUN_SERVER.
        preferences.edit().putString(ICE_STUN_SERVER,iceStunServer).commit();
    }

    public int getIceRto(){
        // With nothing stored, the three ICE getters return 500, 5 and 16.
        return preferences.getInt(ICE_RTO,DEFAULT_ICE_RTO);
    }

    public void setIceRto(int iceRto){
        preferences.edit().putInt(ICE_RTO,iceRto).commit();
    }

    public int getIceRc(){
        return preferences.getInt(ICE_RC,DEFAULT_ICE_RC);
    }

    public void setIceRc(int iceRc){
        preferences.edit().putInt(ICE_RC,iceRc).commit();
    }

    public int getIceRm(){
        return preferences.getInt(ICE_RM,DEFAULT_ICE_RM);
    }

    public void setIceRm(int iceRm){
        preferences.edit().putInt(ICE_RM,iceRm).commit();
    }

    public boolean isAutoAnswer(){
        // This default and the ones below are written inline rather than taken from a DEFAULT_
        // constant, so changing one means editing its getter.
        return preferences.getBoolean(AUTO_ANSWER,false);
    }

    public void setAutoAnswer(boolean autoAnswer){
        preferences.edit().putBoolean(AUTO_ANSWER, autoAnswer).commit();
    }


    public boolean isEnableLipSync(){
        // Lip sync, AEC, the new FC flag and event reporting default to on; the three dump flags
        // and the speaker test default to off.
        return preferences.getBoolean(ENABLE_LIP_SYNC,true);
    }

    public void setEnableLipSync(boolean enabled){
        preferences.edit().putBoolean(ENABLE_LIP_SYNC, enabled).commit();
    }

    public boolean isEnableAEC(){
        return preferences.getBoolean(ENABLE_AEC,true);
    }

    public void setEnableAEC(boolean enabled){
        preferences.edit().putBoolean(ENABLE_AEC, enabled).commit();
    }

    public boolean isEnableAudioAEDump(){
        return preferences.getBoolean(ENABLE_AUDIO_AE_DUMP,false);
    }

    public void setEnableAudioAEDump(boolean enabled){
        preferences.edit().putBoolean(ENABLE_AUDIO_AE_DUMP, enabled).commit();
    }

    public boolean isEnableAudioIODump(){
        return preferences.getBoolean(ENABLE_AUDIO_IO_DUMP,false);
    }

    public void setEnableAudioIODump(boolean enabled){
        preferences.edit().putBoolean(ENABLE_AUDIO_IO_DUMP, enabled).commit();
    }

    public boolean isEnableAudioCodecDump(){
        return preferences.getBoolean(ENABLE_AUDIO_CODEC_DUMP,false);
    }

    public void setEnableAudioCodecDump(boolean enabled){
        preferences.edit().putBoolean(ENABLE_AUDIO_CODEC_DUMP, enabled).commit();
    }

    public int getCapAudioSource(){
        // Defaults to the platform constant MediaRecorder.AudioSource.VOICE_COMMUNICATION. A
        // stored int is returned as is, without checking it against the platform's source values.
        return preferences.getInt(CAP_AUDIO_SOURCE,MediaRecorder.AudioSource.VOICE_COMMUNICATION);
    }

    public void setCapAudioSource(int audioSource){
        preferences.edit().putInt(CAP_AUDIO_SOURCE, audioSource).commit();
    }

    public int getCapSampleRate(){
        // With nothing stored, capture and playback both report 16000 Hz.
        return preferences.getInt(CAP_SAMPLE_RATE,16000);
    }

    public void setCapSampleRate(int sampleRate){
        preferences.edit().putInt(CAP_SAMPLE_RATE, sampleRate).commit();
    }

    public int getPlayStreamType(){
        // Defaults to AudioManager.STREAM_VOICE_CALL; setPlayStreamType stores any int unchecked.
        return preferences.getInt(PLAY_STREAM_TYPE,AudioManager.STREAM_VOICE_CALL);
    }

    public void setPlayStreamType(int streamType){
        preferences.edit().putInt(PLAY_STREAM_TYPE, streamType).commit();
    }

    public int getPlaySampleRate(){
        return preferences.getInt(PLAY_SAMPLE_RATE,16000);
    }

    public void setPlaySampleRate(int sampleRate){
        preferences.edit().putInt(PLAY_SAMPLE_RATE, sampleRate).commit();
    }


    public float getOutDRCGain(){
        // Stored as a float, with 1.0f when unset; reading a key first written with another type
        // throws ClassCastException.
        return preferences.getFloat(OUT_DRC_GAIN,1.0f);
    }

    public void setOutDRCGain(float gain){
        preferences.edit().putFloat(OUT_DRC_GAIN, gain).commit();
    }

    public int getAudioMode(){
        // Defaults to AudioManager.MODE_IN_COMMUNICATION.
        return preferences.getInt(AUDIO_MODE,AudioManager.MODE_IN_COMMUNICATION);
    }

    public void setAudioMode(int mode){
        preferences.edit().putInt(AUDIO_MODE, mode).commit();
    }


    public boolean isEnableSpeakerTest(){
        return preferences.getBoolean(ENABLE_SPEAKER_TEST,false);
    }

    public void setEnableSpeakerTest(boolean enabled){
        preferences.edit().putBoolean(ENABLE_SPEAKER_TEST, enabled).commit();
    }

    public boolean isEnableNewFc(){
        return preferences.getBoolean(ENABLE_NEW_FC,true);
    }

    public void setEnableNewFc(boolean enabled){
        preferences.edit().putBoolean(ENABLE_NEW_FC, enabled).commit();
    }

    public boolean isEnableEventReport(){
        // Event reporting is on unless a false has been stored.
        return preferences.getBoolean(ENABLE_EVENT_REPORT,true);
    }

    public void setEnableEventReport(boolean enabled){
        preferences.edit().putBoolean(ENABLE_EVENT_REPORT, enabled).commit();

    }
}
