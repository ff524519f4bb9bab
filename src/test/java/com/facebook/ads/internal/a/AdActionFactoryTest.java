package com.facebook.ads.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.facebook.ads.internal.util.b;
import com.torrario.ad.TestGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdActionFactoryTest {
    private Application app;

    @Before
    public void setUp() {
        TestGame.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Every action is created for the placement "placement", which is why the logged messages
     * below contain that word.
     */
    private AdAction create(String uri, Map<String, String> params) {
        return AdActionFactory.create(app, "placement", Uri.parse(uri), params);
    }

    @Test
    public void eachHostGivesItsActionWithTheDataMerged() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("kept", "1");
        // The data JSON {"token":"t1"} is decoded and its key is added to params, while the
        // existing "kept" entry stays.
        AdAction store = create("fbad://store?store_id=com.x&data=" + Uri.encode("{\"token\":\"t1\"}"), params);
        assertTrue(store instanceof c);
        assertEquals(b.a.OPEN_STORE, store.getActionType());
        assertEquals("t1", params.get("token"));
        assertEquals("1", params.get("kept"));

        AdAction link = create("fbad://open_link?link=x", new HashMap<String, String>());
        assertTrue(link instanceof OpenLinkAction);
        assertEquals(b.a.OPEN_LINK, link.getActionType());
        assertTrue(create("fbad://passthrough?link=x", new HashMap<String, String>()) instanceof e);
        assertTrue(create("fbad://elsewhere", new HashMap<String, String>()) instanceof f);
    }

    @Test
    public void openLogsTheClickAndOpensTheLink() {
        Map<String, String> params = new HashMap<String, String>();
        create("fbad://open_link?link=" + Uri.encode("https://example.com/p?a=1")
                + "&data=" + Uri.encode("{\"ad\":\"7\"}"), params).open();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/p?a=1", opened.getDataString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FBAdsAnalyticsLogger");
        assertEquals(1, logs.size());
        // The log line is the action word, then the placement, then the data map merged from the
        // URI.
        assertEquals("click placement {ad=7}", logs.get(0).msg);

        // A store action with no data logs an empty map and opens the market details page for its
        // store_id.
        create("fbad://store?store_id=com.x", new HashMap<String, String>()).open();
        assertEquals("store click placement {}", ShadowLog.getLogsForTag("FBAdsAnalyticsLogger").get(1).msg);
        assertEquals("market://details?id=com.x", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeUriWithVideoUrlGivesNoAction() {
        // A store_id together with a video_url yields no action at all, so create returns null.
        assertNull(create("fbad://store?store_id=com.x&video_url=" + Uri.encode("https://example.com/v.mp4"),
                new HashMap<String, String>()));
    }

    @Test
    public void badDataJsonKeepsTheParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("kept", "1");
        // Unparseable data does not throw: the action is still built, and params keeps only what
        // the caller put in.
        AdAction link = create("fbad://open_link?link=x&data=" + Uri.encode("{broken"), params);
        assertTrue(link instanceof OpenLinkAction);
        assertEquals("{kept=1}", params.toString());
    }
}
