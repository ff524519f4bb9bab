/*
 * Robolectric checks of what AdPlugin.start leaves behind: the AdManager holding the Activity, the
 * interstitial, video and reward ads for the ids the shipped config names, a banner and its
 * container, and the device flags DeviceUtil sets. Each test starts from TestGame.reset and
 * TestGame.start, so the ads are built from the shipped config alone.
 */
package com.torrario.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.torrario.ad.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestGame.reset();
    }

    @Test
    public void startBuildsTheAdsTheShippedConfigNames() {
        Activity activity = TestGame.start();

        assertEquals(activity, AdManager.instance.activity);
        assertNotNull(AdManager.adsByName.get("admob"));
        assertNotNull(AdManager.adsByName.get("fb"));
        assertNotNull(AdManager.adsByName.get("chartboost"));
        for (String video : new String[]{"admob", "fb", "unity", "vungle", "chartboost"}) {
            assertNotNull(video, AdManager.videoAdsByName.get(video));
        }
        assertNotNull(AdManager.rewardAdsByName.get("vungle"));
        assertNotNull(AdManager.instance.bannerAd);
        assertNotNull(AdManager.instance.bannerContainer);
        assertFalse(AdManager.instance.allAdsClosed);
        assertTrue(AdManager.instance.startCount >= 1);
    }

    @Test
    public void deviceFlagsAreTheCarrierAndTheScreen() {
        Activity activity = TestGame.start();
        // usTelco follows the SIM country "us" but is expected false once the default locale is
        // PRC, so it depends on both. The locale is set back at the end because Locale.setDefault
        // is JVM-wide and would reach later tests.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        DeviceUtil.init(activity);
        assertTrue(DeviceUtil.usTelco);
        Locale.setDefault(Locale.PRC);
        DeviceUtil.init(activity);
        assertFalse(DeviceUtil.usTelco);
        assertFalse(DeviceUtil.tablet);
        Locale.setDefault(Locale.US);
    }
}
