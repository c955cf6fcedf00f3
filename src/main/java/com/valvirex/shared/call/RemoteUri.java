/*
 * Represents a remote party as a value and a DeviceType joined by "@", keeping the joined uri and
 * its two parts together. The constructors that take parts, and both setters, rebuild uri through
 * generateUri so it matches uriValue and remoteType. Static helpers pull the parts out of a raw
 * string without building an object. The object crosses a Parcel by Java serialization.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.shared.DeviceType;

import java.io.Serializable;
import java.util.Objects;

public final class RemoteUri implements Parcelable,Serializable {
	
    public static final String SEPARATOR = "@";
    
    private static final long serialVersionUID = -2299030547953697247L;

    private String uri;

    private DeviceType remoteType;

    private String uriValue;

    /**
     * Splits on "@" and keeps the input unchanged as uri: "1001@SOFT" gives uriValue "1001" and
     * remoteType DeviceType.valueOf("SOFT"). Input without "@" makes uris[1] throw
     * ArrayIndexOutOfBoundsException. The suffix reaches valueOf exactly as written, unlike
     * getRemoteTypeByUri, which ignores case. Anything after a second "@" stays in uri but not in
     * the parts.
     */
    public RemoteUri(String uri) {
        String[] uris = uri.split(SEPARATOR);
        this.uri = uri;
        this.uriValue = uris[0];
        this.remoteType = DeviceType.valueOf(uris[1]);
    }

    public RemoteUri(String uriValue, DeviceType type) {
        this.uriValue = uriValue;
        this.remoteType = type;
        this.uri = generateUri(uriValue, type);
    }
    
    /**
     * Converts the int through DeviceType.valueOf(int) before building uri from the resolved type.
     */
    public RemoteUri(String uriValue,int deviceTypeValue){
        this.uriValue = uriValue;
        this.remoteType = DeviceType.valueOf(deviceTypeValue);
        this.uri = generateUri(uriValue, remoteType);
    }

    /**
     * Returns the text before the first "@", or the whole string when there is no "@". For null
     * input it returns null, because the resulting exception is caught.
     */
    public static String getUriValue(String remoteUri) {
        try {
            String[] uris = remoteUri.split(SEPARATOR);
            return uris[0];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * uriValue and remoteType must be non-null, or concat or toString throws NullPointerException.
     */
    public static String generateUri(String uriValue, DeviceType remoteType) {
        return uriValue.concat(SEPARATOR).concat(remoteType.toString());
    }

    /**
     * Matches the text after the first "@" against DeviceType names ignoring case, so "1001@soft"
     * gives SOFT. A missing "@", null input or no matching name all fall back to SOFT; the
     * exception cases print a stack trace first.
     */
    public static DeviceType getRemoteTypeByUri(String remoteUri) {
        try {
            String[] uris = remoteUri.split(SEPARATOR);
            DeviceType[] types = DeviceType.values();
            for (int i = 0; i < types.length; i++) {
                if (uris[1].equalsIgnoreCase(types[i].name())) {
                    return types[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DeviceType.SOFT;
    }

    /**
     * Because unparseable strings fall back to SOFT, this also returns true for them; "1001" with
     * no "@" counts as soft.
     */
    public static boolean isSoft(String remoteUriString) {
        return getRemoteTypeByUri(remoteUriString) == DeviceType.SOFT;
    }

    public DeviceType getRemoteType() {
        return remoteType;
    }

    /**
     * Regenerating uri keeps it matching the new type; setUriValue does the same for the value.
     */
    public void setRemoteType(DeviceType remoteType) {
        this.remoteType = remoteType;
        this.uri = generateUri(uriValue, remoteType);
    }

    public String getUriValue() {
        return uriValue;
    }

    public void setUriValue(String uriValue) {
        this.uriValue = uriValue;
        this.uri = generateUri(uriValue, remoteType);
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "RemoteUri [uri=" + uri + ", remoteType=" + remoteType + ", uriValue=" + uriValue + "]";
    }

    /**
     * Compares remoteType, uri and uriValue, with null matching only null; hashCode hashes the
     * same three fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RemoteUri other = (RemoteUri) obj;
        if (remoteType != other.remoteType)
            return false;
        if (uri == null) {
            if (other.uri != null)
                return false;
        } else if (!uri.equals(other.uri))
            return false;
        if (uriValue == null) {
            if (other.uriValue != null)
                return false;
        } else if (!uriValue.equals(other.uriValue))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(remoteType, uri, uriValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serializes the whole object; CREATOR reads it back with readSerializable and a cast.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<RemoteUri> CREATOR = new Creator<RemoteUri>() {
        @Override
        public RemoteUri createFromParcel(Parcel source) {
            return (RemoteUri)source.readSerializable();
        }

        @Override
        public RemoteUri[] newArray(int size) {
            return new RemoteUri[size];
        }
    };
}
