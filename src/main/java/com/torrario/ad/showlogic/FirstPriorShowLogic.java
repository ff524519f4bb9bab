/*
 * Lets the first show request through before handing later ones to the parent class's decision.
 * The first request counts either once per location or once across all locations, depending on
 * perLocation.
 */
package com.torrario.ad.showlogic;

import com.torrario.ad.util.Logger;

public class FirstPriorShowLogic extends DefaultShowLogic {

    /**
     * Used only when perLocation is false; it is cleared by the first request and is not reset
     * here.
     */
    boolean firstAllPending = true;

    public FirstPriorShowLogic() {
        super();
    }

    public FirstPriorShowLogic(boolean perLocation) {
        super(perLocation);
    }

    @Override
    public boolean shouldShow(String location) {
        boolean show = false;
        if (perLocation) {
            Integer v = callCounts.get(location);
            if (v == null) {
                Logger.info("FirstPriorShowLogic", "first call in location " + location);
                // Storing 0 marks the location as seen, so its next request falls through to
                // super.shouldShow.
                callCounts.put(location, 0);
                return true;
            }
        } else if (firstAllPending) {
            Logger.info("FirstPriorShowLogic", "first call in all location, now from " + location);
            firstAllPending = false;
            return true;
        }
        show = super.shouldShow(location);
        return show;
    }

}
