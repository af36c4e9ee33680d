/*
 * A subdistrict's name, code and villages, all read-only. getVillages returns the held list
 * itself, so changing that list changes this object, and the list is null if it was never filled.
 */
package com.bradetra.assessment.models;

import java.io.Serializable;
import java.util.List;

public class SubDistrictInfo implements Serializable {

    private String subDistrictName;
    private String subDistrictCode;
    private List<VillageInfo> villages;

    public String getSubDistrictName() {
        return subDistrictName;
    }

    public String getSubDistrictCode() {
        return subDistrictCode;
    }

    public List<VillageInfo> getVillages() {
        return villages;
    }
}
