/*
 * Keeps photo evidence records as JSON in the EvidenceData table, one row per photo id, tagged
 * with the username that saved it. The two private Gson helpers at the bottom serialise and parse
 * the records. Each public method brackets its database work with open() and close(), closing in a
 * finally block even when the query throws. Lookups and single deletes match on both username and
 * photo id, and the bulk delete matches on username alone.
 */
package com.bradetra.assessment.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.bradetra.assessment.models.PhotoInformation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class PhotoDataAccessObject extends BaseDB {
    static final String COLUMN_PHOTO_DATA = "PhotoDataColumn";
    static final String COLUMN_PHOTO_ID = "PhotoId";
    static final String COLUMN_USERNAME = "username";
    static final String TABLE_NAME = "EvidenceData";
    private static final String TAG = "EvidenceDataAccessObj";

    public PhotoDataAccessObject(Context context) {
        super(context);
    }

    /**
     * Writes with replace, and PhotoId is the table's sole primary key. So saving a record whose
     * id already exists replaces that row, even when the row belongs to another username.
     */
    public boolean addOrReplaceEvidence(String username, PhotoInformation info) {
        if (info == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_USERNAME, username);
        values.put(COLUMN_PHOTO_ID, info.getPhotoId());
        values.put(COLUMN_PHOTO_DATA, convertToJson(info));
        boolean successfullyStored = false;
        open();
        try {
            if (this.db.replace(TABLE_NAME, null, values) != -1) {
                successfullyStored = true;
            } else {
                Log.e(TAG, "Failed to save data in DB");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            close();
        }
        return successfullyStored;
    }

    public PhotoInformation getEvidence(String username, String photoId) {
        PhotoInformation photoInformation = null;
        open();
        // Photo id and username must both match, and String.valueOf turns a null argument into the
        // text "null". Returns null when nothing matches or the read fails.
        try (Cursor c = this.db.rawQuery("SELECT * FROM EvidenceData WHERE PhotoId=? AND " + COLUMN_USERNAME + "=?",
                new String[]{String.valueOf(photoId), String.valueOf(username)})) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                String photoData = c.getString(c.getColumnIndex(COLUMN_PHOTO_DATA));
                photoInformation = convertToData(photoData);
            } else {
                Log.d(PhotoDataAccessObject.class.getName(), "Failed to get data");
            }
        } catch (Exception e1) {
            Log.e(PhotoDataAccessObject.class.getName(), e1.getMessage());
        } finally {
            close();
        }
        return photoInformation;
    }

    public boolean deleteEvidence(String username, String photoId) {
        boolean successfullyDeleted = false;
        if (photoId == null || username == null) {
            return false;
        }
        open();
        try {
            if (this.db.delete(TABLE_NAME, "username=? AND PhotoId=?", new String[]{username, photoId}) > 0) {
                successfullyDeleted = true;
            } else {
                Log.e(TAG, "Failed to delete data in DB");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            close();
        }
        return successfullyDeleted;
    }

    /**
     * Removes every row belonging to the user. False comes back for a null username, for a user
     * with no rows, and for a caught exception, so these cases look alike to the caller.
     */
    public boolean deleteAllEvidences(String username) {
        boolean successfullyDeleted = false;
        if (username == null) {
            return false;
        }
        open();
        try {
            if (this.db.delete(TABLE_NAME, "username=?", new String[]{username}) > 0) {
                successfullyDeleted = true;
            } else {
                Log.e(TAG, "Failed to delete data in DB");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            close();
        }
        return successfullyDeleted;
    }

    /**
     * Both converters build a Gson with the same date pattern, so a date written by convertToJson
     * parses back in convertToData. With "yyyy-MM-dd" only the day is kept, and any time of day in
     * a Date field is lost on the round trip.
     */
    private PhotoInformation convertToData(String jsonPhotoInformation) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        return gson.fromJson(jsonPhotoInformation, PhotoInformation.class);
    }

    private String convertToJson(Object photoInformation) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        return gson.toJson(photoInformation);
    }
}
