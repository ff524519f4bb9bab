// Stand-in for the DataEye SDK's DCAgent: only the members this project calls; it stores into the project's LogDao.
package com.dataeye;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dataeye.database.LogDao;
import com.dataeye.model.EventRecord;

public class DCAgent {

    private static boolean debugMode;
    private static String accountId;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initConfig(Context context, String appKey, String channel) {
        LogDao.init(context, appKey);
        accountId = appKey;
    }

    public static void onResume(Activity activity) {
        storeEvent("resume", activity);
    }

    public static void onPause(Activity activity) {
        storeEvent("pause", activity);
    }

    private static void storeEvent(String eventId, Activity activity) {
        if (accountId == null) {
            return;
        }
        EventRecord event = new EventRecord();
        event.eventId = eventId;
        event.label = activity.getClass().getName();
        event.timestamp = System.currentTimeMillis();
        LogDao.getInstance().insertEvent(accountId, event);
    }

    // Sends what is stored: here it is taken out of the store
    public static void uploadNow() {
        if (accountId == null) {
            return;
        }
        LogDao dao = LogDao.getInstance();
        SQLiteDatabase db = LogDao.getHelper().getDatabase();
        dao.queryEvents(accountId, db);
        dao.queryPayments(accountId, db);
        dao.queryOss(accountId, db);
        dao.queryErrorReports(db);
        dao.queryBeforeLoginEvents(db);
        if (!LogDao.loadedIds.isEmpty()) {
            dao.deleteAgendaLogs(db, LogDao.loadedIds);
        }
        LogDao.clearLoadedIds();
    }

    public static void onKillProcessOrExit() {
        uploadNow();
    }
}
