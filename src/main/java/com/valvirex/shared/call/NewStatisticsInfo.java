/*
 * Carries a snapshot of call statistics as nested maps: for people and content streams, each key
 * maps to a list of attribute maps, and a flat map holds network figures. The string constants
 * give key names for those maps. The maps are stored by reference in final fields, and the object
 * crosses a Parcel by Java serialization.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NewStatisticsInfo implements Parcelable, Serializable {
    
    public static final String KEY_FRAME_RATE = "frameRate";
    
    public static final String KEY_ACT_BW = "actBw";
    
    public static final String KEY_CODEC_TYPE = "codecType";
    
    public static final String KEY_DIS_NAME = "disName";
    
    public static final String KEY_RESOLUTION = "resolution";    
    
    public static final String KEY_AUDIO_RX_INFO = "audioRxInfo";
    
    public static final String KEY_AUDIO_TX_INFO = "audioTxInfo";
    
    public static final String KEY_VIDEO_RX_INFO = "videoRxInfo";
    
    public static final String KEY_TX_DETECT_BW = "txDetectBw"; 
    
    public static final String KEY_TX_LOST = "txLost";
    
    public static final String KEY_RTT = "rtt";
    
    public static final String KEY_TX_JITTER = "txJitter";
    
    public static final String KEY_RX_DETECT_BW = "rxDetectBw";
    
    // Map key
    public static final String RX_LOST = "rxLost";
    
    public static final String KEY_RX_JITTER = "rxJitter";
    
    public static final String KEY_VIDEO_TX_INFO = "videoTxInfo";
    
    /**
     * The constructor assigns the caller's maps directly, so later changes the caller makes to
     * them show through this object.
     */
    public final Map<String, List<Map<String, Object>>> people;
    public final Map<String, List<Map<String, Object>>> content;
    public final Map<String, Object> networkInfo;
    
    public NewStatisticsInfo(Map<String, List<Map<String, Object>>> people, Map<String, List<Map<String, Object>>> content,
            Map<String, Object> networkinfo) {
        this.people = people;
        this.content = content;
        this.networkInfo = networkinfo;
    }

    /**
     * Returns true as soon as any list in content is non-empty; null or empty content, or content
     * whose lists are all empty, gives false. Each list value must be non-null, since isEmpty is
     * called on it.
     */
    public boolean hasContent(){
        boolean hasContent = false;
        if(content != null && !content.isEmpty()){
            for (String key : content.keySet()) {
                List<Map<String, Object>> lst = content.get(key);
                if (!lst.isEmpty()) {
                    hasContent = true;
                    break;
                }
            }
        }
        return hasContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing succeeds only when every map, list and value inside is itself Serializable at run
     * time; otherwise writeSerializable fails with an exception.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<NewStatisticsInfo> CREATOR = new Creator<NewStatisticsInfo>() {
        @Override
        public NewStatisticsInfo createFromParcel(Parcel source) {
            return (NewStatisticsInfo)source.readSerializable();
        }

        @Override
        public NewStatisticsInfo[] newArray(int size) {
            return new NewStatisticsInfo[size];
        }
    };
}
