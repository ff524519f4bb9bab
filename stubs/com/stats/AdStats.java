// Stand-in for the stats SDK's AdStats (also known as com.TjSdk.AdStats): only the members this project calls; each call is posted to the stats URL.
package com.stats;

import android.content.Context;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AdStats {

    private static final String TAG = "AdStats";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private static String statsUrl;
    private static String appId;

    public static void init(Context context, String url, String id) {
        statsUrl = url;
        appId = id;
    }

    public static void report(String name, int value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("value", String.valueOf(value));
        send("report", params);
    }

    public static void logEvent(int type, String contentId, String imagePath, int style) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("content_id", contentId);
        params.put("image", imagePath);
        params.put("style", String.valueOf(style));
        send("logEvent", params);
    }

    public static void postRank(String rankListName, double value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rank_list", rankListName);
        params.put("value", String.valueOf(value));
        send("postRank", params);
    }

    public static void getRank(String rankListName, int defaultValue, int positionThreshold, int needPercent) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rank_list", rankListName);
        params.put("default_value", String.valueOf(defaultValue));
        params.put("position_threshold", String.valueOf(positionThreshold));
        params.put("need_percent", String.valueOf(needPercent));
        send("getRank", params);
    }

    // Posts the call as a form on the background executor; calls before init do nothing.
    private static void send(final String call, final Map<String, String> params) {
        if (statsUrl == null) {
            return;
        }
        final String url = statsUrl;
        params.put("call", call);
        params.put("app_id", appId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest request = HttpRequest.post(url).form(params);
                    int code = request.code();
                    String body = request.body();
                    if ("getRank".equals(call)) {
                        Log.i(TAG, "getRank " + params.get("rank_list") + " (" + code + "): " + body);
                    } else {
                        Log.d(TAG, call + " sent (" + code + ")");
                    }
                } catch (HttpRequest.HttpRequestException e) {
                    Log.e(TAG, call + " failed: " + e.getMessage());
                }
            }
        });
    }
}
