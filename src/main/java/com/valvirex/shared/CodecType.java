package com.valvirex.shared;

/**
 * Codec type
 */
public enum CodecType {
    /**
     * svc type
     */
    SVC,
    /**
     * omap type
     */
    OMAP;
}
