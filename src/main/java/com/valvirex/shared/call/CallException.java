/*
 * Lists call failures, each paired with a string name returned by getName.
 */
package com.valvirex.shared.call;

public enum CallException {
    exception_ExceedMaxCalls("exception_ExceedMaxCalls"),
    exception_CallExist("exception_CallExist"),
    exception_CallNotExist("exception_CallNotExist"),
    exception_HostUnknown("exception_HostUnknown"),
    exception_ConfigError("exception_ConfigError"),
    EXCEPTION_ALLOCATE_PORT("EXCEPTION_ALLOCATE_PORT"),
    exception_NetworkDisconnect("exception_NetworkDisconnect"),
    /**
     * Its getName value, SIGNAL_TIMEOUT, differs from name(), unlike every other constant here.
     */
    EXCEPTION_SIGNAL_TIMEOUT("SIGNAL_TIMEOUT"),
    ;

    private String name;

    private CallException(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
