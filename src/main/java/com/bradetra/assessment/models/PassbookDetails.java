/*
 * One card holder's details as plain strings, read through getters only. There is no constructor
 * or setter, so values arrive only through deserialization or reflection, and any value the source
 * omits stays null. The pin code, mobile number and card number fields are strings too, so leading
 * zeros are kept and no format is checked here.
 */
package com.bradetra.assessment.models;

import java.io.Serializable;

/**
 * A card holder (weaver or allied worker) as the service sends it.
 */
public class PassbookDetails implements Serializable {

    private String weaverOrAlliedId;
    private String TypeofUser;
    private String weaverName;
    private String houseNo;
    private String villageorTownname;
    private String subdistrict;
    private String state;
    private String pinCode;
    private String mobileNo;
    private String aadharCardNum;
    private String passbookNo;

    public String getWeaverOrAlliedId() {
        return weaverOrAlliedId;
    }

    public String getTypeofUser() {
        return TypeofUser;
    }

    public String getWeaverName() {
        return weaverName;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public String getVillageorTownname() {
        return villageorTownname;
    }

    public String getSubdistrict() {
        return subdistrict;
    }

    public String getState() {
        return state;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getAadharCardNum() {
        return aadharCardNum;
    }

    public String getPassbookNo() {
        return passbookNo;
    }
}
