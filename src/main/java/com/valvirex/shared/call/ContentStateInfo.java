/*
 * Bundles a ContentState with the resource id, key, url, call index and client id that go with it,
 * and moves the bundle between processes as a Parcelable. writeToParcel writes the fields in a
 * fixed order and the Parcel constructor reads them back in that same order. CREATOR calls that
 * constructor to rebuild instances. The copy constructor gives a separate holder whose fields can
 * be reassigned without touching the source.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentStateInfo implements Parcelable {
    private ContentState state;

    private String resourceId;

    private String key;

    private String url;

    private int callIndex;

    private int clientId;

    public ContentStateInfo() {
    }

    public ContentStateInfo(ContentState state, String resourceId, String key, String url,
            int callIndex, int clientId) {
        this.state = state;
        this.resourceId = resourceId;
        this.key = key;
        this.url = url;
        this.callIndex = callIndex;
        this.clientId = clientId;
    }

    /**
     * Copies the field references one by one, so the copy and info share the same ContentState
     * instance; reassigning a field on either holder afterwards leaves the other unchanged. info
     * must be non-null, or the first field read throws NullPointerException.
     */
    public ContentStateInfo(ContentStateInfo info) {
        this.state = info.state;
        this.resourceId = info.resourceId;
        this.key = info.key;
        this.url = info.url;
        this.callIndex = info.callIndex;
        this.clientId = info.clientId;
    }

    /**
     * Reads state, resourceId, key, url, callIndex and clientId in exactly the order writeToParcel
     * writes them. Adding or reordering a field means changing both methods together, or every
     * later value is read from the wrong position.
     */
    public ContentStateInfo(Parcel in) {
        // Passing ContentState's class loader lets the Parcel locate the nested type's CREATOR
        // when it unmarshals the state.
        this.state = in.readParcelable(ContentState.class.getClassLoader());
        this.resourceId = in.readString();
        this.key = in.readString();
        this.url = in.readString();
        this.callIndex = in.readInt();
        this.clientId = in.readInt();
    }

    public ContentState getState() {
        return state;
    }

    public void setState(ContentState state) {
        this.state = state;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCallIndex() {
        return callIndex;
    }

    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes state as a nested Parcelable, flags passed through; a null state is written as
        // null and reads back as null.
        dest.writeParcelable(this.state, flags);
        dest.writeString(this.resourceId);
        dest.writeString(this.key);
        dest.writeString(this.url);
        dest.writeInt(this.callIndex);
        dest.writeInt(this.clientId);
    }

    public static final Creator<ContentStateInfo> CREATOR = new Creator<ContentStateInfo>() {
        @Override
        public ContentStateInfo createFromParcel(Parcel source) {
            return new ContentStateInfo(source);
        }

        @Override
        public ContentStateInfo[] newArray(int size) {
            return new ContentStateInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ContentRecvInfo [state=" + state + ", resourceId=" + resourceId + ", key=" + key
                + ", url=" + url + ", callIndex = " + callIndex + ", clientId=" + clientId + "]";
    }
}
