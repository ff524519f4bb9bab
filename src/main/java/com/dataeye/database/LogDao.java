/*
 * Stores analytics records as encoded JSON in two SQLite tables and reads them back: an agenda log
 * tagged by record type and account id, and a history log. Writes to the agenda log go through
 * insertAgendaLog, which turns a Payload into JSON, encodes it with DataCodec and passes the SQL
 * to SqlExecutor; history inserts, all reads and all deletes use the SQLiteDatabase the caller
 * passes in. Each agenda query decodes rows newest first and appends every row's _id to the static
 * loadedIds list, so a caller can later pass those ids to deleteAgendaLogs and reset the list with
 * clearLoadedIds. Only the first init call builds the singleton and the shared helper, and
 * getInstance returns null until then.
 */
package com.dataeye.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dataeye.model.ErrorReportRecord;
import com.dataeye.model.EventRecord;
import com.dataeye.model.HistoryRecord;
import com.dataeye.model.OssRecord;
import com.dataeye.model.PaymentRecord;
import com.dataeye.util.DataCodec;
import com.dataeye.util.JsonWrapper;
import com.dataeye.util.Payload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LogDao {

    /**
     * Null until the first init call; later init calls leave it unchanged.
     */
    private static LogDao instance;
    /**
     * Static, and assigned only in the constructor, so it keeps the context and account id of the
     * first init call even if init is called again with other values.
     */
    private static DataEyeDatabaseHelper helper;

    /**
     * Collects the _id of every agenda row read by the query methods, across all types and across
     * calls, until clearLoadedIds empties it. Values are boxed Integers. Reading the same row
     * twice adds its id twice.
     */
    public static ArrayList loadedIds = new ArrayList();

    private LogDao(Context context, String accountId) {
        helper = new DataEyeDatabaseHelper(context, accountId);
    }

    public static LogDao getInstance() {
        return instance;
    }

    /**
     * Later calls are ignored, even when they pass a different context or account id.
     */
    public static void init(Context context, String accountId) {
        if (instance == null) {
            instance = new LogDao(context, accountId);
        }
    }

    public static void clearLoadedIds() {
        loadedIds.clear();
    }

    public static DataEyeDatabaseHelper getHelper() {
        return helper;
    }

    /**
     * In accountMode 2, rows stored under the default-account id match as well as sysAccountId; in
     * any other mode only sysAccountId matches. Rows come back in descending _id order, so the
     * newest insert is first. If any row throws while being read or decoded, reading stops and the
     * list built so far is returned. By then that row's id is already in loadedIds, because the id
     * is added before decoding.
     */
    public ArrayList queryPayments(String sysAccountId, SQLiteDatabase db) {
        Cursor cursor = null;
        if (DataEyeConfig.accountMode == 2) {
            // Records of this account and those stored under the default account
            String defaultAccountId = "_DESelf_DEFAULT_ACCOUNTID";
            cursor = db.query("dataeye_agenda_log"
                    , null
                    , "( account_id=? or  account_id=? ) and type=? "
                    , new String[]{sysAccountId, defaultAccountId, "payment"}
                    , null
                    , null
                    , " _id desc "
                    , null
            );
        } else {
            cursor = db.query("dataeye_agenda_log"
                    , null
                    , "account_id=? and type=? "
                    , new String[]{sysAccountId, "payment"}
                    , null
                    , null
                    , " _id desc "
                    , null
            );
        }

        ArrayList list = new ArrayList();
        try {
            // An empty result returns here before moveToFirst, and the finally block still closes
            // the cursor.
            if (cursor.getCount() == 0) {
                return list;
            }
            cursor.moveToFirst();
            do {
                int row = cursor.getInt(cursor.getColumnIndex("_id"));
                loadedIds.add(row);
                String jsonString = cursor.getString(cursor.getColumnIndex("agenda_data"));
                PaymentRecord payment = new PaymentRecord();
                // agenda_data holds text written by insertAgendaLog, so DataCodec.decode undoes
                // DataCodec.encode and gives back the JSON that fromJson reads.
                payment.fromJson(new JsonWrapper(DataCodec.decode(jsonString)));
                list.add(payment);
            } while (cursor.moveToNext());
        } catch (Throwable t) {
            // ignore
        } finally {
            cursor.close();
        }
        return list;
    }


    /**
     * Same steps as queryPayments but for type "event". Rows stored as "before_login_event" do not
     * match; queryBeforeLoginEvents reads them.
     */
    public ArrayList queryEvents(String sysAccountId, SQLiteDatabase db) {
        Cursor cursor = null;
        if (DataEyeConfig.accountMode == 2) {
            // Records of this account and those stored under the default account
            String defaultAccountId = "_DESelf_DEFAULT_ACCOUNTID";
            cursor = db.query("dataeye_agenda_log"
                    , null
                    , "( account_id=? or account_id=? ) and type=? "
                    , new String[]{sysAccountId, defaultAccountId, "event"}
                    , null
                    , null
                    , " _id desc "
                    , null
            );
        } else {
            cursor = db.query("dataeye_agenda_log"
                    , null
                    , " account_id=? and type=? "
                    , new String[]{sysAccountId, "event"}
                    , null
                    , null
                    , " _id desc "
                    , null
            );
        }

        ArrayList list = new ArrayList();
        try {
            if (cursor.getCount() == 0) {
                return list;
            }
            cursor.moveToFirst();
            do {
                int row = cursor.getInt(cursor.getColumnIndex("_id"));
                loadedIds.add(row);
                String jsonString = cursor.getString(cursor.getColumnIndex("agenda_data"));
                EventRecord event = new EventRecord();
                event.fromJson(new JsonWrapper(DataCodec.decode(jsonString)));
                list.add(event);
            } while (cursor.moveToNext());
        } catch (Throwable t) {
            // ignore
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Same steps as queryPayments but for type "oss".
     */
    public ArrayList queryOss(String sysAccountId, SQLiteDatabase db) {
        Cursor cursor = null;
        if (DataEyeConfig.accountMode == 2) {
            // Records of this account and those stored under the default account
            String defaultAccountId = "_DESelf_DEFAULT_ACCOUNTID";
            cursor = db.query("dataeye_agenda_log"
                    , null
                    , "( account_id=? or account_id=? ) and type=?"
                    , new String[]{sysAccountId, defaultAccountId, "oss"}
                    , null
                    , null
                    , "_id desc"
                    , null
            );
        } else {
            cursor = db.query("dataeye_agenda_log"
                    , null
                    , " account_id=?  and type=?"
                    , new String[]{sysAccountId, "oss"}
                    , null
                    , null
                    , "_id desc"
                    , null
            );
        }


        ArrayList list = new ArrayList();
        try {
            if (cursor.getCount() == 0) {
                return list;
            }
            cursor.moveToFirst();
            do {
                int row = cursor.getInt(cursor.getColumnIndex("_id"));
                loadedIds.add(row);
                String jsonString = cursor.getString(cursor.getColumnIndex("agenda_data"));
                OssRecord oss = new OssRecord();
                oss.fromJson(new JsonWrapper(DataCodec.decode(jsonString)));
                list.add(oss);
            } while (cursor.moveToNext());
        } catch (Throwable t) {
            // ignore
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Has no account filter, so it returns error reports stored under every account whatever
     * accountMode is.
     */
    public ArrayList queryErrorReports(SQLiteDatabase db) {
        Cursor cursor = db.query("dataeye_agenda_log"
                , null
                , " type=?"
                , new String[]{"errorreport"}
                , null
                , null
                , "_id desc"
                , null
        );

        ArrayList list = new ArrayList();
        try {
            if (cursor.getCount() == 0) {
                return list;
            }
            cursor.moveToFirst();
            do {
                int row = cursor.getInt(cursor.getColumnIndex("_id"));
                loadedIds.add(row);
                String jsonString = cursor.getString(cursor.getColumnIndex("agenda_data"));
                ErrorReportRecord errorReport = new ErrorReportRecord();
                errorReport.fromJson(new JsonWrapper(DataCodec.decode(jsonString)));
                list.add(errorReport);
            } while (cursor.moveToNext());
        } catch (Throwable t) {
            // ignore
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Has no account filter, so it returns matching rows of every account. Each row is decoded as
     * an EventRecord, the same type queryEvents builds.
     */
    public ArrayList queryBeforeLoginEvents(SQLiteDatabase db) {
        Cursor cursor = db.query("dataeye_agenda_log"
                , null
                , "type=? "
                , new String[]{"before_login_event"}
                , null
                , null
                , " _id desc "
                , null
        );

        ArrayList list = new ArrayList();
        try {
            if (cursor.getCount() == 0) {
                return list;
            }
            cursor.moveToFirst();
            do {
                int row = cursor.getInt(cursor.getColumnIndex("_id"));
                loadedIds.add(row);
                String jsonString = cursor.getString(cursor.getColumnIndex("agenda_data"));
                EventRecord event = new EventRecord();
                event.fromJson(new JsonWrapper(DataCodec.decode(jsonString)));
                list.add(event);
            } while (cursor.moveToNext());
        } catch (Throwable t) {
            // ignore
        } finally {
            cursor.close();
        }
        return list;
    }


    /**
     * Returns a map from row _id to decoded record. These ids are not added to loadedIds; a caller
     * removes history rows one at a time with deleteHistoryLog. A HashMap does not keep the
     * descending _id order of the query.
     */
    public HashMap queryHistoryLogs(SQLiteDatabase db) {
        Cursor cursor = db.query("dataeye_history_log"
                , new String[]{"*"}
                , null
                , null
                , null
                , null
                , " _id desc "
                , null
        );
        HashMap map = new HashMap();

        try {
            if (cursor.getCount() == 0) {
                return map;
            }
            cursor.moveToFirst();
            do {
                int row = cursor.getInt(cursor.getColumnIndex("_id"));
                String jsonString = cursor.getString(cursor.getColumnIndex("history_data"));
                HistoryRecord history = new HistoryRecord();
                history.fromJson(new JsonWrapper(DataCodec.decode(jsonString)));
                // getInt autoboxes the key to Integer, which matches the Integer parameter of
                // deleteHistoryLog.
                map.put(row, history);
            } while (cursor.moveToNext());
        } catch (Throwable t) {
            // ignore
        } finally {
            cursor.close();
        }
        return map;
    }


    public void insertOss(String accountId, OssRecord oss) {
        insertAgendaLog("oss", accountId, oss);
    }

    public void insertErrorReport(String accountId, ErrorReportRecord errorReport) {
        insertAgendaLog("errorreport", accountId, errorReport);
    }

    public void insertBeforeLoginEvent(String accountId, EventRecord event) {
        insertAgendaLog("before_login_event", accountId, event);
    }

    public void insertEvent(String accountId, EventRecord event) {
        insertAgendaLog("event", accountId, event);
    }

    public void insertPayment(String accountId, PaymentRecord payment) {
        insertAgendaLog("payment", accountId, payment);
    }

    /**
     * _id is not supplied, so SQLite assigns a new one for each insert; the replace clause only
     * takes effect if the table declares some other unique constraint. This goes through
     * SqlExecutor rather than a database parameter, so callers do not need to hold one.
     */
    public void insertAgendaLog(String type, String accountId, Payload agendaPayload) {
        String sql = "insert  or replace into dataeye_agenda_log(type,account_id ,agenda_data)  values(?,?,?)";
        SqlExecutor.execute(sql, new Object[]{type, accountId, DataCodec.encode(agendaPayload.toJson())});
    }


    public void insertHistoryLog(Payload history, SQLiteDatabase db) {
        String sql = "insert  or replace into dataeye_history_log( history_data )  values( ? )";
        // Runs on the given db, so it joins whatever transaction the caller has open on it.
        db.execSQL(sql, new Object[]{DataCodec.encode(history.toJson())});
    }

    public void deleteHistoryLog(SQLiteDatabase db, Integer id) {
        String sql = "DELETE FROM dataeye_history_log WHERE _id = %s";
        // The id is written into the SQL text. A null id gives "_id = null", which matches no row.
        db.execSQL(String.format(sql, "" + id));
    }

    public void deleteAgendaLogs(SQLiteDatabase db, List ids) {
        String sql = "DELETE FROM dataeye_agenda_log WHERE _id IN (%s)";
        // The ids are joined with commas, so [3, 7, 9] becomes "DELETE FROM dataeye_agenda_log
        // WHERE _id IN (3,7,9)".
        db.execSQL(String.format(sql, TextUtils.join(",", ids.toArray())));
    }

}
