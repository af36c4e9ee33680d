/*
 * Keeps one assessor's login response as a single JSON text row, keyed by assessor id. Each public
 * method accepts a caller object and throws IllegalAccessException unless that caller is a
 * GlobalDataManager. Every method opens the database, does its work and closes it in a finally
 * block. Gson with a fixed date format turns the data into JSON on write and back on read. Reads
 * fetch the text in fixed-size substrings, so no single query returns the whole value.
 */
package com.bradetra.assessment.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.bradetra.assessment.global.GlobalDataManager;
import com.bradetra.assessment.service.LoginResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Stores the assessor's login data as JSON in a single column, keyed by assessor id.
 * Only GlobalDataManager may access it.
 */
public class AssessorDataAccessObject extends BaseDB {

    // Table name
    static final String TABLE_NAME = "AssessorData";
    // Table Columns names
    static final String COLUMN_ASSESSOR_ID = "AssessorId";
    static final String COLUMN_ASSESSOR_DATA = "AssessorDataColumn";

    /**
     * Tag for the log messages written by the write and delete paths.
     */
    private static final String TAG = "AssessorDataAccessObj";

    /**
     * Date pattern given to Gson on both write and read, so dates written here parse back the same
     * way.
     */
    static final String YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * Maximum number of characters fetched by one substr query in getAssessorDetails.
     */
    private final long CHUNK_SIZE = 100000;

    public AssessorDataAccessObject(Context context) {
        super(context);
    }

    /**
     * Returns true only when the replace reports a row id. A null value returns false without
     * touching the database, but only after the caller check has passed.
     */
    public boolean createOrReplaceData(LoginResponse value, String assessorId, Object requestSource) throws IllegalAccessException {
        if (!(requestSource instanceof GlobalDataManager)) {
            throw new IllegalAccessException("You are not supposed to access this directly");
        }
        boolean status = false;
        if (value == null) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(AssessorDataAccessObject.COLUMN_ASSESSOR_ID, assessorId);
        contentValues.put(AssessorDataAccessObject.COLUMN_ASSESSOR_DATA, convertToJson(value));

        open();
        try {
            // replace returns -1 on failure. Exceptions are also caught and only printed, so
            // either kind of failure ends as false.
            long response = db.replace(AssessorDataAccessObject.TABLE_NAME, null, contentValues);
            if (response == -1) {
                Log.e(TAG, "Failed to save data in DB");
            } else {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return status;
    }

    /** Reads the stored JSON in chunks of CHUNK_SIZE characters and converts it back. */
    public LoginResponse getAssessorDetails(String assessorId, Object requestSource) throws IllegalAccessException {
        // Returns null when there is no row for the id or the stored text is empty. Any database
        // or parsing exception is logged and rethrown as IllegalAccessException.
        if (!(requestSource instanceof GlobalDataManager)) {
            throw new IllegalAccessException("You are not supposed to access this directly");
        }
        StringBuilder response = new StringBuilder();
        long totalSize;
        long chunksStartPosition;
        String query;
        Cursor lengthCursor = null;
        Cursor cursor = null;
        open();
        try {
            // The length is fetched first so the loop knows how many chunks to read.
            query = "select length(AssessorDataColumn) from AssessorData where AssessorId=?";
            lengthCursor = db.rawQuery(query, new String[]{assessorId});
            if (lengthCursor.getCount() > 0) {
                lengthCursor.moveToFirst();
                totalSize = lengthCursor.getLong(0);
                if (totalSize > 0) {
                    int iterationCounter = 0;
                    while (totalSize > 0) {
                        // For example, a length of 250000 gives three queries: start 1 length
                        // 100000, start 100001 length 100000, and start 200001 length 50000. After
                        // the third query totalSize falls to -50000 and the loop ends.
                        long columnChunkSize = (totalSize > CHUNK_SIZE) ? CHUNK_SIZE : totalSize;
                        // SQLite's substr counts from 1, which is why one is added to the
                        // zero-based offset.
                        chunksStartPosition = (iterationCounter * CHUNK_SIZE) + 1;
                        String subStringQuery = "select substr(AssessorDataColumn, place_1, place_2) from AssessorData " +
                                "where AssessorId=?";
                        // Only the two numbers are written into the SQL text. The assessor id is
                        // still bound as a parameter.
                        query = subStringQuery.replace("place_1", String.valueOf(chunksStartPosition)).replace("place_2", String.valueOf(columnChunkSize));
                        // The previous chunk's cursor is closed before it is replaced, and the
                        // finally block closes the last one.
                        if (cursor != null) {
                            cursor.close();
                        }
                        cursor = db.rawQuery(query, new String[]{assessorId});
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            response.append(cursor.getString(0));
                        }
                        totalSize -= CHUNK_SIZE;
                        iterationCounter++;
                    }
                    if (response.length() > 0) {
                        return convertToData(response.toString());
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception ex) {
            Log.e(AssessorDataAccessObject.class.getName(), ex.getMessage());
            throw new IllegalAccessException(ex.toString());
        } finally {
            if (lengthCursor != null) {
                lengthCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        // Reached when the length query returns no row, meaning no data is stored for the id.
        return null;
    }

    @SuppressWarnings("UnusedReturnValue")
    private boolean removeColumnData(String columnName, String assessorId, String tableName) {
        if (columnName == null || assessorId == null) {
            return false;
        }
        boolean status = false;
        ContentValues contentValues = new ContentValues();
        contentValues.putNull(columnName);
        open();
        try {
            long response = db.update(AssessorDataAccessObject.TABLE_NAME, contentValues, "AssessorId=?", new String[]{assessorId});
            if (response == 0) {
                Log.e(TAG, "Failed to update data in DB");
            } else {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return status;
    }

    /**
     * Returns true only if at least one row matched the id and was deleted. A null id returns
     * false.
     */
    public boolean deleteAssessorData(String assessorId, Object requestSource) throws IllegalAccessException {
        if (!(requestSource instanceof GlobalDataManager)) {
            throw new IllegalAccessException("You are not supposed to access this directly");
        }
        boolean status = false;
        if (assessorId == null) {
            return false;
        }
        open();
        try {
            int response = db.delete(AssessorDataAccessObject.TABLE_NAME, AssessorDataAccessObject.COLUMN_ASSESSOR_ID + "=?", new String[]{assessorId});
            if (response > 0) {
                status = true;
            } else {
                Log.e(TAG, "Failed to delete data in DB");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return status;
    }

    /**
     * Both conversions build a Gson instance with the same date format, so a stored response reads
     * back with the same dates.
     */
    private String convertToJson(Object data) {
        Gson gson = new GsonBuilder()
                .setDateFormat(AssessorDataAccessObject.YYYY_MM_DD)
                .create();
        return gson.toJson(data);
    }

    private LoginResponse convertToData(String jsonStr) {
        Gson gson = new GsonBuilder()
                .setDateFormat(AssessorDataAccessObject.YYYY_MM_DD)
                .create();
        return gson.fromJson(jsonStr, LoginResponse.class);
    }
}
