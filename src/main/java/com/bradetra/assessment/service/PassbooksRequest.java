/*
 * Request body for fetching passbooks, naming the user and the village code; Gson sends both
 * fields under these names.
 */
package com.bradetra.assessment.service;

public class PassbooksRequest extends ServiceRequest {

    private String userId;
    private String villageCode;

    /**
     * Both values are stored as given; null ones are left out of the JSON by Gson's default.
     */
    public PassbooksRequest(String userId, String villageCode) {
        this.userId = userId;
        this.villageCode = villageCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVillageCode() {
        return villageCode;
    }

    public void setVillageCode(String villageCode) {
        this.villageCode = villageCode;
    }
}
