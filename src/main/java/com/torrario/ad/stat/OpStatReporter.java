/*
 * Reports a stat event by posting form fields to the op_stat URL from AdUtils.opFile, using a
 * fixed pool of three background threads. When that URL is null or empty, nothing is sent. Success
 * or failure is only logged, and the caller gets no result.
 */
package com.torrario.ad.stat;

import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.torrario.ad.util.AdUtils;
import com.torrario.ad.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OpStatReporter implements StatReporter {

    private static ExecutorService pool = Executors.newFixedThreadPool(3);

    @Override
    public void report(int marketId, String action, String id, String fromId) {
        if (!TextUtils.isEmpty(AdUtils.opFile.op_stat)) {
            // Final so the Runnable can capture it; the URL itself is read again inside the task
            // when it runs.
            final Map<String, String> params = new HashMap<String, String>();
            params.put("marketId", String.valueOf(marketId));
            params.put("action", action);
            params.put("id", id);
            params.put("fromId", fromId);
            pool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpRequest request = HttpRequest.post(AdUtils.opFile.op_stat).form(params);
                        if (request.ok()) {
                            Logger.info("OpStatistic", "upload stat data successful!");
                        } else {
                            Logger.info("OpStatistic", "upload stat data failed!");
                        }
                    } catch (HttpRequest.HttpRequestException e) {
                        Logger.error("OpStatistic", e.getMessage());
                    }
                }
            });
        }
    }



}
