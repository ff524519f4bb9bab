// Stand-in for the Facebook Audience Network SDK's AdSettings: only the members this project calls.
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new LinkedHashSet<String>();

    /**
     * Only recorded here, with no effect on loads; the real SDK serves test ads to these devices.
     */
    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
