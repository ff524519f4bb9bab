/*
 * Callback for reporting one action with market and id values.
 */
package com.torrario.ad.stat;

public interface StatReporter {
    void report(int marketId, String action, String id, String fromId);
}
