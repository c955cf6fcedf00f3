package com.valvirex.shared;

/**
 * This interface only define NemoApp's need of some fields of customer application.
 * All are interface of dragoon call module, applications that will use dragoon call
 * module need to implement this interface.
 */
public interface DragoonAppInterface {

    /**
     * get current device type
     *
     * @return current device type
     */
    DeviceType getDeviceType();

    /**
     * get a type of codec:
     * SVC:    default value, do not need to set the codec type
     * OMAP:   needed to set the codec type
     */
    CodecType getCodecType();
}
