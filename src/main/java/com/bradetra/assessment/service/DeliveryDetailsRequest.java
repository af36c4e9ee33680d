/*
 * Request body for submitting one delivery: the user, village, user type and weaver or allied
 * identifier, plus the DeliveryDetails collected for it. The constructor fills every field that is
 * sent, and RestHelper then serializes the object with Gson, keyed by field names. PassbookDetails
 * rides along only in memory, because it is transient.
 */
package com.bradetra.assessment.service;

import com.bradetra.assessment.models.DeliveryDetails;
import com.bradetra.assessment.models.PassbookDetails;

public class DeliveryDetailsRequest extends ServiceRequest {

    private String userId;
    private String villageId;
    /**
     * The field name starts with a capital, and that exact name is the JSON key; the setter takes
     * typeofUser but writes this field.
     */
    private String TypeofUser;
    private String weaverOrAlliedId;
    private DeliveryDetails deliveryDetails;
    /**
     * transient keeps this out of both Gson's JSON and Java serialization, so it is never sent and
     * is null after the object is deserialized.
     */
    private transient PassbookDetails passbookDetails;

    /**
     * Takes no PassbookDetails; set it afterwards if a caller needs it locally.
     */
    public DeliveryDetailsRequest(String userId, String villageId,String TypeofUser, String weaverOrAlliedId, DeliveryDetails deliveryDetails) {
        this.userId = userId;
        this.villageId = villageId;
        this.TypeofUser = TypeofUser;
        this.weaverOrAlliedId = weaverOrAlliedId;
        this.deliveryDetails = deliveryDetails;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getWeaverOrAlliedId() {
        return weaverOrAlliedId;
    }

    public void setWeaverOrAlliedId(String weaverOrAlliedId) {
        this.weaverOrAlliedId = weaverOrAlliedId;
    }

    public DeliveryDetails getDeliveryDetails() {
        return deliveryDetails;
    }

    public void setDeliveryDetails(DeliveryDetails deliveryDetails) {
        this.deliveryDetails = deliveryDetails;
    }

    public PassbookDetails getPassbookDetails() {
        return passbookDetails;
    }

    public void setPassbookDetails(PassbookDetails passbookDetails) {
        this.passbookDetails = passbookDetails;
    }

    public String getTypeofUser() {
        return TypeofUser;
    }

    public void setTypeofUser(String typeofUser) {
        this.TypeofUser = typeofUser;
    }
}
