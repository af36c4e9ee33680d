/*
 * One village in a SubDistrictInfo list. Code and name are read-only, while idPrefix and
 * downloaded have setters and can change after loading; downloaded stays false until
 * setDownloaded(true) is called.
 */
package com.bradetra.assessment.models;

import java.io.Serializable;

public class VillageInfo implements Serializable {

    private String villageCode;
    private String villageName;
    // The first 7 characters shared by the village's card ids
    private String idPrefix;
    private boolean downloaded;

    public String getVillageCode() {
        return villageCode;
    }

    public String getVillageName() {
        return villageName;
    }

    public String getIdPrefix() {
        return idPrefix;
    }

    public void setIdPrefix(String idPrefix) {
        this.idPrefix = idPrefix;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
