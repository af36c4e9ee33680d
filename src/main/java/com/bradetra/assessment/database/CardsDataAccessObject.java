/*
 * Stores each card and its delivery record as JSON text in one CardsData row, keyed by
 * weaver_allied_id, and reads them back by username, village and that id. A card is written first
 * with addOrUpdateCardData. saveOrUpdateDeliveryData then fills that row's delivery columns and
 * sets the delivered flag. getCompletedRecords turns the flagged rows into DeliveryDetailsRequest
 * objects. Every method calls open() before using db and close() in a finally block, and failures
 * are logged or printed and come back as false, null or an empty list rather than thrown.
 */
package com.bradetra.assessment.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.bradetra.assessment.models.DeliveryDetails;
import com.bradetra.assessment.models.PassbookDetails;
import com.bradetra.assessment.service.DeliveryDetailsRequest;
import com.bradetra.assessment.service.RestHelper;

import java.util.ArrayList;
import java.util.List;

public class CardsDataAccessObject extends BaseDB {
    /**
     * These names must match the CardsData schema created in DBHelper, and several SQL strings
     * below spell column names out literally, so renaming a column means changing both places.
     */
    static final String COLUMN_CARD_DATA = "card_data";
    static final String COLUMN_DELIVERY_DATA = "delivery_data";
    static final String COLUMN_IS_CARD_DELIVERED = "is_delivered";
    static final String COLUMN_USER_NAME = "username";
    static final String COLUMN_VILLAGE_ID = "VillageId";
    static final String COLUMN_WEAVER_ALLIED_ID = "weaver_allied_id";
    static final String TABLE_NAME = "CardsData";
    private static final String TAG = CardsDataAccessObject.class.getSimpleName();

    public CardsDataAccessObject(Context context) {
        super(context);
    }

    /**
     * Builds a row from the card, serialises the whole object to JSON with the shared parser, and
     * writes it with replace. weaver_allied_id is the table's only primary key, so an existing row
     * with the same id is deleted and reinserted. Its delivery_data then goes back to null and
     * is_delivered to the default 0, which means calling this after saveOrUpdateDeliveryData drops
     * the saved delivery. The same id under another username or village also replaces that row.
     */
    public boolean addOrUpdateCardData(String username, String villageId, PassbookDetails passbookDetails) {
        if (passbookDetails == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_NAME, username);
        values.put(COLUMN_VILLAGE_ID, villageId);
        values.put(COLUMN_WEAVER_ALLIED_ID, passbookDetails.getWeaverOrAlliedId());
        values.put(COLUMN_CARD_DATA, RestHelper.getJsonParser().toJson(passbookDetails));
        boolean successfullyStored = false;
        open();
        try {
            // replace returns the new row id, or -1 when the write fails without throwing.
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

    /**
     * Only updates an existing row and never inserts one, so the card must be saved first with
     * addOrUpdateCardData; without that row it returns false. A status of 1 makes the row show up
     * in getCompletedRecords.
     */
    public boolean saveOrUpdateDeliveryData(String username, String weaverAlliedId, DeliveryDetails deliveryDetails, int status) {
        if (deliveryDetails == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_DELIVERY_DATA, RestHelper.getJsonParser().toJson(deliveryDetails));
        values.put(COLUMN_IS_CARD_DELIVERED, status);
        boolean successfullyStored = false;
        open();
        try {
                // Both username and id must match, so a row stored under another user is left
                // alone and the call returns false. update returns the number of rows changed,
                // which is at most one here because the id is the primary key.
                if (this.db.update(TABLE_NAME, values, "username = ? AND weaver_allied_id = ?", new String[]{username, weaverAlliedId}) > 0) {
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

    /**
     * Returns the stored card only when username, village and id all match one row, and null
     * otherwise. String.valueOf turns a null argument into the text "null", and that text is what
     * gets compared.
     */
    public PassbookDetails getCard(String username, String villageId, String weaverAlliedId) {
        PassbookDetails passbookDetails = null;
        open();
        try (Cursor c = this.db.rawQuery("SELECT card_data FROM CardsData WHERE username=? AND " + COLUMN_VILLAGE_ID + "=? AND " + COLUMN_WEAVER_ALLIED_ID + "=?",
                new String[]{String.valueOf(username), String.valueOf(villageId), String.valueOf(weaverAlliedId)})) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                passbookDetails = RestHelper.getJsonParser().fromJson(c.getString(c.getColumnIndex(COLUMN_CARD_DATA)), PassbookDetails.class);
            }
        } catch (Exception exception) {
            // Read or JSON errors are only logged, so the caller gets the same null as for a
            // missing row.
            Log.e(TAG, "Failed to read card data");
        } finally {
            close();
        }
        return passbookDetails;
    }

    /**
     * Does the same lookup as getCard but reads the delivery column. A card saved without delivery
     * data has null there, and Gson then yields null, just as when no row matches.
     */
    public DeliveryDetails getDeliveryDetails(String username, String villageId, String weaverAlliedId) {
        DeliveryDetails deliveryDetails = null;
        open();
        try (Cursor c = this.db.rawQuery("SELECT delivery_data FROM CardsData WHERE username=? AND " + COLUMN_VILLAGE_ID + "=? AND " + COLUMN_WEAVER_ALLIED_ID + "=?",
                new String[]{String.valueOf(username), String.valueOf(villageId), String.valueOf(weaverAlliedId)})) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                deliveryDetails = RestHelper.getJsonParser().fromJson(c.getString(c.getColumnIndex(COLUMN_DELIVERY_DATA)), DeliveryDetails.class);
            }
        } catch (Exception exception) {
            Log.e(TAG, "Failed to read delivery data");
        } finally {
            close();
        }
        return deliveryDetails;
    }

    public List<DeliveryDetailsRequest> getCompletedRecords(String username) {
        List<DeliveryDetailsRequest> completedDeliveries = new ArrayList<>();
        open();
        // Reads only rows flagged 1 by saveOrUpdateDeliveryData, and the limit argument caps a
        // call at 10 with no set order. With 15 completed rows, one call returns 10 of them, and
        // the other 5 appear only once some rows are removed, for example through deleteRow.
        try (Cursor cursor = this.db.query(TABLE_NAME, new String[]{COLUMN_VILLAGE_ID, COLUMN_CARD_DATA, COLUMN_DELIVERY_DATA}, "username=? AND is_delivered=?", new String[]{username, "1"}, null, null, null, "10")) {
            if (cursor.moveToFirst()) {
                do {
                    PassbookDetails passbookDetails = RestHelper.getJsonParser().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_CARD_DATA)), PassbookDetails.class);
                    DeliveryDetails deliveryDetails = RestHelper.getJsonParser().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_DELIVERY_DATA)), DeliveryDetails.class);
                    // The user type and id come from the stored card JSON, username is the
                    // argument, and the village comes from its own column. A row whose card JSON
                    // is null makes getTypeofUser throw, which ends the loop, and the rows
                    // gathered so far are still returned.
                    DeliveryDetailsRequest detailsRequest = new DeliveryDetailsRequest(username, cursor.getString(cursor.getColumnIndex(COLUMN_VILLAGE_ID)), passbookDetails.getTypeofUser(), passbookDetails.getWeaverOrAlliedId(), deliveryDetails);
                    detailsRequest.setPassbookDetails(passbookDetails);
                    completedDeliveries.add(detailsRequest);
                } while (cursor.moveToNext());
            } else {
                Log.i(TAG, "No completed records found");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "Error while getting records");
        } finally {
            close();
        }
        return completedDeliveries;
    }

    /**
     * Returns false both for a null argument and when that user has no row with the id, so false
     * alone does not signal a database error.
     */
    public boolean deleteRow(String username, String weaverAlliedId) {
        boolean successfullyDeleted = false;
        if (username == null || weaverAlliedId == null) {
            return false;
        }
        open();
        try {
            if (this.db.delete(TABLE_NAME, "username=? AND weaver_allied_id=?", new String[]{username, weaverAlliedId}) > 0) {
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
}
