/*
 * Runs one SQL statement with bound arguments on the database that LogDao's helper supplies.
 */
package com.dataeye.database;

import android.database.sqlite.SQLiteDatabase;

public class SqlExecutor {

    public static void execute(String sql, Object[] args) {
        SQLiteDatabase db = LogDao.getHelper().getDatabase();
        db.execSQL(sql, args);
    }
}
