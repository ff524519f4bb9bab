/*
 * Manages a cache of downloaded resources under the app's external cache directory and fetches the
 * op configuration. init must run first because every path here builds on cacheDir. Downloads run
 * on a three-thread pool and write to a temp file that is renamed into place after a successful
 * response. prepareCache deletes files older than 40 days and prefetches push and more-app icons.
 * fetchOpFile stores the op JSON and its version in shared preferences, then has
 * LocalWeightStrategy reload from them.
 */
package com.torrario.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.torrario.ad.interstitial.LocalWeightStrategy;
import com.torrario.ad.json.OpFile;
import com.torrario.ad.json.OpInfo;
import com.torrario.ad.json.op.App;
import com.torrario.ad.json.op.PushContent;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ResourceUtil {


    /**
     * Ends with a separator, so file names are appended directly.
     */
    public static String cacheDir;
    /**
     * True only while fetchOpFile is running; icon downloads do not set it.
     */
    public static boolean downloading = false;

    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Example: ".../ab.png" takes the segment "ab.png", whose cache key is "9798", giving cacheDir
     * + "9798".
     */
    public static String cachePath(String resUrl) {
        String filename = resUrl.substring(resUrl.lastIndexOf("/") + 1);
        return cacheDir + cacheKey(filename);
    }

    public static String tempPath(String resUrl) {
        String filename = resUrl.substring(resUrl.lastIndexOf("/") + 1);
        return cacheDir + cacheKey(filename) + "_tmp";
    }

    /**
     * Only the text before the first dot counts, so "a.b.png" and "a.c.jpg" map to the same key.
     */
    public static String cacheKey(String filename) {
        int dot = filename.indexOf(".");
        return bytesToDigits(dot < 0 ? filename : filename.substring(0, dot));
    }

    /**
     * Appends each byte as a signed decimal with no separator, using the platform default charset.
     * For example, "ab" gives "9798", and a byte above 127 shows as a negative number with a minus
     * sign.
     */
    public static String bytesToDigits(String key) {
        StringBuffer sb = new StringBuffer();
        byte[] bytes = key.getBytes();
        for (int b : bytes) {
            sb.append(b);
        }
        return sb.toString();
    }


    public static void init(Context context) {
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        cacheDir = context.getExternalCacheDir() + File.separator + ".rq" + File.separator;
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void fetchOpFile(final Context context, final OpFile opFile) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is set before the request and cleared afterwards on every path,
                    // because the catches below take any Exception.
                    downloading = true;
                    HttpRequest request = HttpRequest.get(opFile.op_file);
                    // The body is read before the status check so the server's text can be logged
                    // on failure.
                    String content = request.body();
                    if (request.ok()) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                        pref.edit().putInt("op_version", opFile.op_version).commit();
                        pref.edit().putString("op_file_json", content).commit();
                        // Must come after the two commits, since LocalWeightStrategy reads the
                        // stored JSON back from preferences.
                        LocalWeightStrategy.getInstance().loadFromPrefs(context);
                    } else {
                        Logger.error("====ResourceUtil====", "OpFile HttpRequest failed:" + content);
                    }
                } catch (HttpRequest.HttpRequestException e) {
                    Logger.error("====ResourceUtil====", "HttpRequestException:" + e.getMessage());
                } catch (Exception e) {
                    Logger.error("====ResourceUtil====", "Exception:" + e.getMessage());
                }
                downloading = false;
            }
        });
    }

    public static void prepareCache(Context context, OpInfo opInfo) {
        File dir = new File(cacheDir);
        File[] expFiles = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // 3456000000 ms is 40 days (40 × 86,400,000), so only files untouched for more
                // than 40 days are removed.
                return pathname.isFile() && (pathname.lastModified() + 3456000000L < System.currentTimeMillis());
            }
        });
        // listFiles returns null when the directory cannot be listed, which skips the cleanup.
        if (expFiles != null) {
            for (File f : expFiles) {
                f.delete();
            }
        }
        // push may be absent, while more is iterated without a check.
        if (opInfo.push != null) {
            for (PushContent c : opInfo.push.contents) {
                prefetch(c.getIcon());
            }
        }
        for (App a : opInfo.more) {
            prefetch(a.getIcon());
        }
    }

    public static void prefetch(final String resUrl) {
        // Not forced, so an icon already in the cache is kept and not fetched again.
        download(resUrl, false);
    }

    public static void download(final String resUrl, final boolean force) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                downloadResource(resUrl, force);
            }
        });
    }


    private static void downloadResource(String resUrl, boolean force) {
        if (!TextUtils.isEmpty(resUrl)) {
            File file = new File(cachePath(resUrl));
            // Forcing deletes the cached copy so it is fetched again; otherwise an existing file
            // ends the call early.
            if (force) {
                file.delete();
            } else if (file.exists()) {
                return;
            }
            String tmpPath = tempPath(resUrl);
            try {
                File tmpFile = new File(tmpPath);
                HttpRequest request = HttpRequest.get(resUrl);
                if (request.ok()) {
                    // The body is written to the temp file first, and the rename afterwards keeps
                    // a partly written download away from the cache path.
                    request.receive(tmpFile);
                    tmpFile.renameTo(file);
                }
            } catch (HttpRequest.HttpRequestException e) {
                Logger.error("====ResourceUtil====", resUrl + "=>" + tmpPath + " request error: " + e.getMessage());
            } catch (Exception e) {
                Logger.error("====ResourceUtil====", "cacheResource Exception:" + e.getMessage());
            }
        }
    }

}
