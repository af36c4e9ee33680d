/*
 * Creates the app's SQLite database at version 1 with three tables. Their primary keys decide what
 * replace() overwrites in the data access classes: AssessorId, PhotoId alone, and weaver_allied_id
 * alone.
 */
package com.bradetra.assessment.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "com_bradetra_pcd";
    private static final int DATABASE_VERSION = 1;

    DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists AssessorData(AssessorId text, AssessorDataColumn text,  PRIMARY KEY (AssessorId));");
        database.execSQL("create table if not exists EvidenceData(username text, PhotoId text, PhotoDataColumn text,  PRIMARY KEY (PhotoId));");
        database.execSQL("create table if not exists CardsData(username text, VillageId text, weaver_allied_id text, card_data text, delivery_data text, is_delivered INTEGER DEFAULT 0, PRIMARY KEY (weaver_allied_id));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DBHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Re-runs onCreate, and every statement there uses "if not exists", so tables already
        // present keep their rows and only missing tables are created.
        onCreate(db);
    }
}
