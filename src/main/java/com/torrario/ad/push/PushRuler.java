/*
 * Keeps per-content push history as empty marker files in the cache directory, each named "pp_"
 * plus the content id plus a yyyyMMddHHmmss timestamp. createMarker writes one when a push is
 * shown. hasRecentPush looks for a marker inside a trailing time window by comparing file names as
 * strings, which works because the timestamp has a fixed width.
 */
package com.torrario.ad.push;

import com.torrario.ad.util.Logger;
import com.torrario.ad.util.ResourceUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class PushRuler {

    /**
     * Exact, case-sensitive match; target and values must be non-null, and an empty array gives
     * false.
     */
    public static boolean contains(String target, String[] values) {
        for (String v : values) {
            if (target.equals(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the name a marker for this id would have now and the name it would have interval
     * seconds ago; any "pp_" file that sorts between them falls inside the window. Example: id "a"
     * and interval 3600 at 12:00:00 accept names from pp_a…110000 through pp_a…120000, both ends
     * included.
     */
    public static boolean hasRecentPush(String id, int interval) {
        boolean flag = false;
        Calendar now = Calendar.getInstance();
        String latest = buildFileName(id, now);
        now.add(Calendar.SECOND, -interval);
        String earliest = buildFileName(id, now);
        File dir = new File(ResourceUtil.cacheDir);
        File[] files = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith("pp_");
            }
        });
        for (File f : files) {
            if (f.getName().compareTo(latest) <= 0
                && f.getName().compareTo(earliest) >= 0) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private static String buildFileName(String key, Calendar c) {
        // Uses the default time zone, so markers and the window bounds are written and compared in
        // the same local time.
        return "pp_" + key + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(c.getTimeInMillis()));
    }

    public static boolean createMarker(String key) {
        boolean created = false;
        String filename = ResourceUtil.cacheDir + "/" + buildFileName(key, Calendar.getInstance());
        File f = new File(filename);
        try {
            // createNewFile returns false when a marker with the same id and the same second
            // already exists, so at most one marker per id per second is created.
            if (f.createNewFile()) {
                created = true;
            }
        } catch (IOException e) {
            Logger.error("PushRuler", e.getMessage());
        }

        return created;

    }

}
