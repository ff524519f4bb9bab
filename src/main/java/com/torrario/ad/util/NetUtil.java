/*
 * Sends a visit count to the configured fip URL on a background pool, then stores the retCode from
 * the JSON reply through AdManager.saveFipCode. AdManager.instance and its activity must be set
 * before uploadStat is called.
 */
package com.torrario.ad.util;

import com.github.kevinsawicki.http.HttpRequest;
import com.torrario.ad.AdManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {

    public static String TAG = "NetUtil";

    public static int CODE_ONE = 1;
    public static int CODE_TWO = 2;
    public static int CODE_THREE = 3;
    public static int CODE_FOUR = 4;

    private static int TIMEOUT_MS = 3000;
    private static ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static void uploadStat(int startCount) {
        try {
            // Package name and versionCode are read on the calling thread; any failure here is
            // swallowed by the outer catch, and nothing is sent.
            final String packageName = AdManager.instance.activity.getPackageName();
            final String packageVersion = "" + AdManager.instance.activity.getPackageManager().getPackageInfo(AdManager.instance.activity.getPackageName(), 0).versionCode;
            final String url = AdUtils.onlineConfig.fipUrl;
            Logger.info(TAG, "fips upload stat data " + startCount);
            final Map<String, String> params = new HashMap<String, String>();
            params.put("cf", "visit");
            // Built by concatenation. For example, startCount 5, package "com.x" and versionCode
            // 12 give {"startCount":5,"package":"com.x","version":"12"}, with the version quoted
            // as a string.
            params.put("data", "{\"startCount\":" + startCount + ",\"package\":\"" + packageName + "\",\"version\":\"" + packageVersion + "\"}");
            EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    try {
                        HttpRequest request = HttpRequest.post(url).form(params);
                        if (request.ok()) {
                            result = request.body();
                            JSONObject json = new JSONObject(result);
                            // optInt yields 0 when retCode is missing or not numeric, so 0 is
                            // saved in that case.
                            AdManager.instance.saveFipCode(json.optInt("retCode"));
                            Logger.info(TAG, "upload stat data successful! " + result);
                        } else {
                            Logger.info(TAG, "upload stat data failed!");
                        }
                    } catch (HttpRequest.HttpRequestException e) {
                        Logger.error(TAG, e.getMessage());
                    } catch (JSONException e) {
                        Logger.error(TAG, "ret json exception " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
        }
    }

}
