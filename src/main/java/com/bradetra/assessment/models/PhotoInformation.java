/*
 * One captured photo: the Base64 JPEG, its timestamp, id and coordinates, all held as strings. The
 * constructor sets all five at once and each has a setter for later change, but only photo and
 * photoId have getters, so the timestamp and coordinates are not read back through this class.
 */
package com.bradetra.assessment.models;

import java.io.Serializable;

public class PhotoInformation implements Serializable {

    // Base64 JPEG
    private String photo;
    private String timeStamp;
    private String photoId;
    private String latitude;
    private String longitude;

    public PhotoInformation(String photo, String timeStamp, String photoId, String latitude, String longitude) {
        this.photo = photo;
        this.timeStamp = timeStamp;
        this.photoId = photoId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
