/*
 * Base class for the data access objects. It holds a DBHelper and the database handle, which
 * subclasses use between a call to open and a call to close.
 */
package com.bradetra.assessment.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public abstract class BaseDB {

    final Context context;
    final DBHelper dbHelper;
    SQLiteDatabase db;

    public BaseDB(Context ctx) {
        this.context = ctx;
        dbHelper = new DBHelper(this.context);
    }

    /**
     * Safe to call before open, because the handle is then null and close does nothing.
     */
    public void close() {
        if(this.db != null)
            this.db.close();
    }

    // Open database
    public void open() {
        // Falls back to a read-only handle if a writable one cannot be obtained, so later writes
        // may fail.
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            Log.v("Open database exception", ex.getMessage());
            db = dbHelper.getReadableDatabase();
        }
    }
}
