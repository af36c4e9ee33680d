/*
 * Serializable record of a device. deviceId is fixed by the constructor; the OS version, API
 * level, device, product and manufacturer are added through setters and stay null, or 0 for
 * apiLevel, until set. It has no getters, so nothing in this class reads the values back.
 */
package com.bradetra.assessment.models;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    private String deviceId;
    private String osVersion;
    private int apiLevel;
    private String device;
    private String modelProduct;
    private String manufacturer;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setModelProduct(String modelProduct) {
        this.modelProduct = modelProduct;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
