/*
 * Holds one config entry (func type, section, priority and raw data string) and can be passed
 * between Android components through a Parcel or Java serialization. Entries sort in ascending
 * priority, so the sort in ConfigManager puts the lowest priority number first.
 */
package com.cmcm.cmgame.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ConfigInfo implements Parcelable, Serializable, Comparable {

    public static final Parcelable.Creator<ConfigInfo> CREATOR = new Parcelable.Creator<ConfigInfo>() {
        public ConfigInfo createFromParcel(Parcel parcel) {
            return new ConfigInfo(parcel);
        }

        public ConfigInfo[] newArray(int size) {
            return new ConfigInfo[size];
        }
    };

    private int funcType;
    private String section;
    private int priority;
    private String data;

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if compared with anything but a ConfigInfo.
        ConfigInfo configInfo = (ConfigInfo) o;
        return compareByPriority(configInfo);
    }

    public void setFuncType(int funcType) {
        this.funcType = funcType;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ConfigInfo [func_type=" + funcType + ", section=" + section + ", priority="
                + priority + ", data=" + data + "]";
    }

    public int compareByPriority(ConfigInfo o) {
        // Negative when this entry has the smaller priority: 1 against 5 gives -4, so this entry
        // sorts first.
        return priority - o.priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in the Parcel constructor, field for field.
        parcel.writeInt(funcType);
        parcel.writeString(section);
        parcel.writeInt(priority);
        parcel.writeString(data);
    }

    /**
     * Used when parsing JSON; the setters fill in the fields afterwards.
     */
    public ConfigInfo() {

    }

    public ConfigInfo(Parcel parcel) {
        funcType = parcel.readInt();
        section = parcel.readString();
        priority = parcel.readInt();
        data = parcel.readString();
    }
}
