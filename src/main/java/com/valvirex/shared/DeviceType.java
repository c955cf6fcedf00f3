/*
 * Maps device kinds to fixed integer codes and back, with lookups by code or by exact constant
 * name and helpers that test a code or name for one kind.
 */
package com.valvirex.shared;

import android.utils.BaseUtils;

/**
 * Device type
 */
public enum DeviceType {

    SOFT(1),
    HARD(2),
    BROWSER(3),
    DESK(5),
    H323(6),
    BRUCE(7),
    TVBOX(8),
    NEMONO(99),
    CONFNO(98),
    GROUP(97);

    private int type;
    DeviceType(int _type) {
        this.type = _type;
    }

    public  int getValue(){
        return this.type;
    }

    /**
     * Scans values() in declaration order; a code with no match, such as 4, yields HARD, so
     * isH323, isBruce and isTVBox return false for it.
     */
    public static DeviceType valueOf(int value) {
        DeviceType type[] = DeviceType.values();
        for (DeviceType t : type) {
            if (t.type == value) {
                return t;
            }
        }
        return HARD;
    }

    public static boolean isH323(int value) {
        return H323.equals(valueOf(value));
    }

    public static boolean isBruce(int value) {
        return BRUCE.equals(valueOf(value));
    }

    public static boolean isTVBox(int value) {
        return TVBOX.equals(valueOf(value));
    }

    /**
     * Exact, case-sensitive match on the constant name, so "group" finds nothing; returns null on
     * no match, which isGroup turns into false.
     */
    public static DeviceType nameOf(String name){
        DeviceType[] deviceTypeArray = DeviceType.values();
        for (DeviceType deviceType : deviceTypeArray) {
            if(deviceType.name().equals(name)){
                return deviceType;
            }
        }
        return null;
    }

    public static boolean isGroup(String deviceTypeString){
        if(BaseUtils.isEmpty(deviceTypeString)){
            return false;
        }

        DeviceType deviceType = nameOf(deviceTypeString);

        return deviceType != null ? GROUP.equals(deviceType) : false;
    }

}
