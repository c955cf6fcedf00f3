/*
 * Holds one report record whose module, content, details, time and device live in a nested
 * ReportContent, while collection and id sit on the event itself. toString joins six of these
 * values with semicolons in a fixed order. Parceling goes through Java serialization, so
 * writeToParcel and CREATOR rely on the whole object, including ReportContent, being serializable.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReportEvent implements Serializable, Parcelable {

    public static final String EVENT_CALL = "CallEvent";
    public static final String EVENT_LOGIN = "LoginEvent";
    public static final String EVENT_ALARM = "AlarmEvent";
    public static final String EVENT_ASSERT = "AssertEvent";
    public static final String EVENT_USER_COMPLAIN = "UserComplainEvent";
    public static final String EVENT_OTHER = "OtherEvent";

    /**
     * Kept fixed so previously serialized events still deserialize; changing it makes
     * readSerializable reject older data.
     */
    private static final long serialVersionUID = -3102179770388270472L;


    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private ReportContent content = new ReportContent();

    private String collection;

    private int id;

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is only touched inside the
     * synchronized getFormatTime; Locale.US keeps the digits ASCII.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);

    /**
     * Six slots, matching the six arguments passed in toString.
     */
    private static final String FORMAT_TEMPLATE = "%s;%s;%s;%s;%s;%s";

    /**
     * Returns the current time with millisecond precision in the DATE_FORMAT pattern, ready to
     * pass to setTime.
     */
    public static synchronized String getFormatTime(){
        return dateFormat.format(new Date());
    }





    public String getModule() {
        return content.getModule();
    }

    public void setModule(String module) {
        this.content.setModule(module);
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content.getContent();
    }

    public void setContent(String strContent) {
        this.content.setContent(strContent);
    }

    public String getDetails() {
        return content.getDetails();
    }

    public void setDetails(String details) {
        this.content.setDetails(details);
    }

    public String getTime() {
        return content.getTime();
    }

    public void setTime(String time) {
        this.content.setTime(time);
    }

    public String getDevice() {
        return content.getDevice();
    }

    public void setDevice(String device) {
        this.content.setDevice(device);
    }


    @Override
    public String toString() {
        // Order is device, time, collection, module, content, details; a null value prints as the
        // text "null".
        return String.format(Locale.US, FORMAT_TEMPLATE, content.getDevice(), content.getTime(),collection,content.getModule(),content.getContent(),content.getDetails());
    }

    public static final Creator<ReportEvent> CREATOR = new Creator<ReportEvent>() {

        @Override
        public ReportEvent createFromParcel(Parcel source) {
            // The cast relies on writeToParcel having written this same type with
            // writeSerializable.
            return (ReportEvent) source.readSerializable();
        }

        @Override
        public ReportEvent[] newArray(int size) {
            return new ReportEvent[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
