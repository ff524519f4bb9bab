/*
 * Keeps one SQLite database per account, with the file name built from the account id, holding two
 * tables: an agenda log (type, account id, data text) and a history log. Creating and upgrading
 * the database both drop and recreate these two tables. An upgrade from a version below 12 also
 * drops seven older tables, so stored rows do not survive it. Callers take a writable handle from
 * getDatabase, which gives null on failure, and hand it back to closeDatabase.
 */
package com.dataeye.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataEyeDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, and onUpgrade acts
     * only when the old version is below 12.
     */
    private final static int databaseVersion = 12;
    /**
     * %1$s receives the account id, so account "42" gives dataeye_database_42.db and each account
     * gets its own file.
     */
    private static String databaseNameFormat = "dataeye_database_%1$s.db";

    private final String dropAgendaLogSql = "DROP TABLE IF EXISTS dataeye_agenda_log";
    private final String dropHistoryLogSql = "DROP TABLE IF EXISTS dataeye_history_log";

    // Tables of older schema versions, dropped when upgrading
    private final String dropDeviceSql = "DROP TABLE IF EXISTS dataeye_device";
    private final String dropUserSql = "DROP TABLE IF EXISTS dataeye_user";
    private final String dropOnlineSql = "DROP TABLE IF EXISTS dataeye_online";
    private final String dropPaymentSql = "DROP TABLE IF EXISTS dataeye_payment";
    private final String dropOssSql = "DROP TABLE IF EXISTS dataeye_oss";
    private final String dropEventSql = "DROP TABLE IF EXISTS dataeye_event";
    private final String dropErrorReportSql = "DROP TABLE IF EXISTS dataeye_error_report";

    private final String createAgendaLogSql = "CREATE TABLE dataeye_agenda_log  (_id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR not null default '' , account_id VARCHAR not null default '' , agenda_data TEXT not null default ''   )";

    private final String createHistoryLogSql = "CREATE TABLE dataeye_history_log  (_id INTEGER PRIMARY KEY AUTOINCREMENT, history_data VARCHAR not null default ''   )";

    public DataEyeDatabaseHelper(Context context, String accountId) {
        super(context, String.format(databaseNameFormat, accountId), null, databaseVersion);
    }

    /**
     * Any failure to open is logged and turned into null instead of an exception, so callers must
     * check for null.
     */
    public SQLiteDatabase getDatabase() {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getWritableDatabase();
        } catch (Exception e) {
            Logger.error("Invoke getSQLiteDatabase error, reason:" + e.getMessage(), e);
            return null;
        }
        return sqLiteDatabase;
    }

    public void closeDatabase(SQLiteDatabase sqLiteDatabase) {
        // The null check lets a failed getDatabase result be passed here without a separate check.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        recreateAgendaLogTable(db);
        recreateHistoryLogTable(db);
    }

    private void recreateAgendaLogTable(SQLiteDatabase db) {
        // Dropping first lets one method serve both onCreate and onUpgrade, where the table may
        // already exist.
        db.execSQL(dropAgendaLogSql);
        db.execSQL(createAgendaLogSql);
    }

    private void recreateHistoryLogTable(SQLiteDatabase db) {
        db.execSQL(dropHistoryLogSql);
        db.execSQL(createHistoryLogSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // One branch covers every older version, and versions 12 and above change nothing.
        if (oldVersion < 12) {
            db.execSQL(dropDeviceSql);
            db.execSQL(dropUserSql);
            db.execSQL(dropOnlineSql);
            db.execSQL(dropPaymentSql);
            db.execSQL(dropOssSql);
            db.execSQL(dropEventSql);
            db.execSQL(dropErrorReportSql);
            recreateAgendaLogTable(db);
            recreateHistoryLogTable(db);
        }
    }
}
