/*
 * One summary row from the service: a sync date and a count, both kept as the strings the JSON
 * gives, with no parsing.
 */
package com.bradetra.assessment.models;

import java.io.Serializable;

public class SummaryDetails implements Serializable {

    private String syncedDate;
    /**
     * Spelled synchedCount while the date field is syncedDate; Gson matches JSON keys to these
     * exact names.
     */
    private String synchedCount;

    public String getSyncedDate() {
        return syncedDate;
    }

    public void setSyncedDate(String syncedDate) {
        this.syncedDate = syncedDate;
    }

    public String getSynchedCount() {
        return synchedCount;
    }

    public void setSynchedCount(String synchedCount) {
        this.synchedCount = synchedCount;
    }


}
