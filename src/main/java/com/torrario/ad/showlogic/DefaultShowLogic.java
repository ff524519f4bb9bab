/*
 * Decides whether an ad shows on a given call by counting calls and returning true on every
 * callTime-th call. The count is kept either separately for each location name or in one shared
 * counter for all locations.
 */
package com.torrario.ad.showlogic;

import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class DefaultShowLogic implements ShowLogic {

    /**
     * Per-location counts used when perLocation is true; callCount holds the most recently
     * computed count in either mode.
     */
    Map<String, Integer> callCounts = new HashMap<String, Integer>();

    boolean perLocation = true;
    int callCount = 0;
    int callTime = 0;

    public DefaultShowLogic(boolean perLocation, int callTime) {
        this.perLocation = perLocation;
        // Clamping to at least 1 avoids a modulo by zero below; a callTime of 1 shows on every
        // call.
        this.callTime = callTime < 1 ? 1 : callTime;
    }

    public DefaultShowLogic(boolean perLocation) {
        this(perLocation, AdUtils.getCallTime());
    }

    public DefaultShowLogic(int callTime) {
        this(true, callTime);
    }

    public DefaultShowLogic() {
        this(AdUtils.getCallTime());
    }

    @Override
    public boolean shouldShow(String location) {
        boolean show = false;
        // A null location always falls through to the shared counter, even in per-location mode.
        if (perLocation && location != null) {
            callCount = callCounts.get(location) == null ? 0 : callCounts.get(location);
            callCount++;
            callCounts.put(location, callCount);
            Logger.info("DefaultShowLogic", "[call count:" + callCount + ", call time:" + callTime + "] in location " + location);
        } else {
            callCount++;
            Logger.info("DefaultShowLogic", "[call count:" + callCount + ", call time:" + callTime + "] in all location, now from " + location);
        }
        // Example with callTime 3: calls 1 and 2 return false, call 3 returns true, and then call
        // 6, and so on.
        show = callCount % callTime == 0;
        return show;
    }

}
