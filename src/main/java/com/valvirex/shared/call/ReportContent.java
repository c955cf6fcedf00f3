package com.valvirex.shared.call;

import java.io.Serializable;

/**
 * What a ReportEvent reports: module, content, details, time and device.
 */
public class ReportContent implements Serializable {

    private static final long serialVersionUID = 5215630842291577143L;

    private String module;

    private String content;

    private String details;

    private String time;

    private String device;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
