/*
 * Robolectric tests of LogDao's round trip through SQLite. Each record type inserted under an
 * account comes back from its query with its fields intact. accountMode 2 adds the default
 * account's rows. Deleting by the ids a query loaded, or by a history key, removes only those
 * rows. setUp empties both tables and the static loaded-id set before each test, and restore
 * resets the static accountMode, because the DAO and config are shared across tests.
 */
package com.dataeye.database;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.dataeye.model.ErrorReportRecord;
import com.dataeye.model.EventRecord;
import com.dataeye.model.HistoryRecord;
import com.dataeye.model.OssRecord;
import com.dataeye.model.PaymentRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LogDaoTest {
    private static final String ACCOUNT = "dataeye-key";
    /**
     * Account id whose rows accountModeTwoAddsTheDefaultAccountsRecords expects to be merged in
     * when accountMode is 2.
     */
    private static final String DEFAULT_ACCOUNT = "_DESelf_DEFAULT_ACCOUNTID";
    private LogDao dao;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // The DAO comes from static state kept between tests, so only the table deletes below give
        // each test an empty store.
        LogDao.init(RuntimeEnvironment.getApplication(), ACCOUNT);
        dao = LogDao.getInstance();
        db = LogDao.getHelper().getDatabase();
        db.delete("dataeye_agenda_log", null, null);
        db.delete("dataeye_history_log", null, null);
        // Queries add the ids they read to LogDao.loadedIds; without clearing, ids from an earlier
        // test would still be passed to deleteAgendaLogs.
        LogDao.clearLoadedIds();
    }

    @After
    public void restore() {
        // accountMode is static, so a test that sets 2 would otherwise change every later test's
        // queries.
        DataEyeConfig.accountMode = 1;
        LogDao.clearLoadedIds();
    }

    private static EventRecord event(String id) {
        EventRecord e = new EventRecord();
        e.eventId = id;
        return e;
    }

    private static PaymentRecord payment(String orderId) {
        PaymentRecord p = new PaymentRecord();
        p.orderId = orderId;
        return p;
    }

    @Test
    public void storedRecordsComeBackDecoded() {
        EventRecord e = event("level_up");
        // The accented letter and embedded quotes check that the stored text is escaped and
        // decoded exactly.
        e.label = "w\u00e9lt \"3\"";
        e.timestamp = 42;
        dao.insertEvent(ACCOUNT, e);
        PaymentRecord p = payment("o1");
        p.amount = 1.99;
        p.currency = "USD";
        dao.insertPayment(ACCOUNT, p);
        OssRecord o = new OssRecord();
        o.duration = 5000;
        dao.insertOss(ACCOUNT, o);
        ErrorReportRecord r = new ErrorReportRecord();
        r.title = "crash";
        dao.insertErrorReport(ACCOUNT, r);
        dao.insertBeforeLoginEvent(ACCOUNT, event("first_open"));
        HistoryRecord h = new HistoryRecord();
        h.content = "sent";
        // Unlike the other inserts, history rows take no account and are written through the given
        // database.
        dao.insertHistoryLog(h, db);

        EventRecord e2 = (EventRecord) dao.queryEvents(ACCOUNT, db).get(0);
        assertEquals(e.toJson(), e2.toJson());
        PaymentRecord p2 = (PaymentRecord) dao.queryPayments(ACCOUNT, db).get(0);
        assertEquals("o1 1.99 USD", p2.orderId + " " + p2.amount + " " + p2.currency);
        assertEquals(5000, ((OssRecord) dao.queryOss(ACCOUNT, db).get(0)).duration);
        // Error reports and before-login events are queried with no account argument.
        assertEquals("crash", ((ErrorReportRecord) dao.queryErrorReports(db).get(0)).title);
        assertEquals("first_open", ((EventRecord) dao.queryBeforeLoginEvents(db).get(0)).eventId);
        assertEquals("sent", ((HistoryRecord) dao.queryHistoryLogs(db).values().iterator().next()).content);
    }

    @Test
    public void accountModeTwoAddsTheDefaultAccountsRecords() {
        dao.insertPayment(ACCOUNT, payment("mine"));
        dao.insertPayment(DEFAULT_ACCOUNT, payment("default"));
        dao.insertPayment("other", payment("other"));
        dao.insertEvent(DEFAULT_ACCOUNT, event("default"));
        dao.insertOss(DEFAULT_ACCOUNT, new OssRecord());

        // In mode 1 only ACCOUNT's own payment matches; the rows under "other" and under the
        // default account are left out.
        assertEquals(1, dao.queryPayments(ACCOUNT, db).size());
        assertEquals(0, dao.queryEvents(ACCOUNT, db).size());
        assertEquals(0, dao.queryOss(ACCOUNT, db).size());
        DataEyeConfig.accountMode = 2;
        ArrayList payments = dao.queryPayments(ACCOUNT, db);
        assertEquals(2, payments.size());
        // The default account's row comes first, ahead of the one stored under ACCOUNT.
        assertEquals("default", ((PaymentRecord) payments.get(0)).orderId);
        assertEquals("mine", ((PaymentRecord) payments.get(1)).orderId);
        assertEquals(1, dao.queryEvents(ACCOUNT, db).size());
        assertEquals(1, dao.queryOss(ACCOUNT, db).size());
    }

    @Test
    public void deletedIdsAreGone() {
        dao.insertEvent(ACCOUNT, event("a"));
        dao.insertEvent(ACCOUNT, event("b"));
        // This query records the ids of a and b in loadedIds; c is inserted afterwards, so its id
        // is not there.
        dao.queryEvents(ACCOUNT, db);
        dao.insertEvent(ACCOUNT, event("c"));
        dao.insertPayment(ACCOUNT, payment("p"));
        // Removes only the loaded ids: a and b go, while c and the payment stay.
        dao.deleteAgendaLogs(db, LogDao.loadedIds);
        ArrayList left = dao.queryEvents(ACCOUNT, db);
        assertEquals(1, left.size());
        assertEquals("c", ((EventRecord) left.get(0)).eventId);
        assertEquals(1, dao.queryPayments(ACCOUNT, db).size());

        HistoryRecord h = new HistoryRecord();
        h.content = "one";
        dao.insertHistoryLog(h, db);
        // The same record object is inserted twice; the first row keeps "one", so an insert stores
        // the content as it is at the call.
        h.content = "two";
        dao.insertHistoryLog(h, db);
        HashMap<Integer, HistoryRecord> logs = dao.queryHistoryLogs(db);
        // Keys grow with insertion here, so the smallest key is the "one" row and "two" is what
        // remains.
        dao.deleteHistoryLog(db, Collections.min(logs.keySet()));
        logs = dao.queryHistoryLogs(db);
        assertEquals(1, logs.size());
        assertEquals("two", ((HistoryRecord) logs.values().iterator().next()).content);
    }
}
