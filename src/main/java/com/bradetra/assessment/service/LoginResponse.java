/*
 * Reply to the login call: the ServiceResponse fields plus a list of sub-districts. The list is
 * null, not empty, when the JSON has no subDistricts key.
 */
package com.bradetra.assessment.service;

import com.bradetra.assessment.models.SubDistrictInfo;

import java.util.List;

public class LoginResponse extends ServiceResponse {

    private List<SubDistrictInfo> subDistricts;

    public List<SubDistrictInfo> getSubDistricts() {
        return subDistricts;
    }

    public void setSubDistricts(List<SubDistrictInfo> subDistricts) {
        this.subDistricts = subDistricts;
    }
}
