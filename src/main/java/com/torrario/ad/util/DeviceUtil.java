/*
 * Caches device facts in static fields once init has run. It holds the installed package names, a
 * DeviceInfo, whether locale and SIM country are both US, screen density, a tablet flag and
 * whether the Play Store package is installed. Until init is called, these fields keep their
 * defaults. hasPackage and addPackage read and extend the package set that init fills.
 */
package com.torrario.ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class DeviceUtil {
    public static DeviceInfo info;
    /**
     * Used as a set: every key maps to itself.
     */
    private static Map<String, String> packageNames = new HashMap<String, String>();
    public static boolean usTelco = false;
    public static int densityDpi = DisplayMetrics.DENSITY_MEDIUM;
    public static boolean tablet = false;
    public static boolean hasGooglePlay = false;

    public static void init(Context context) {
        List<PackageInfo> pkgs = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pkg : pkgs) {
            packageNames.put(pkg.packageName, pkg.packageName);
        }
        info = collectInfo(context);
        usTelco = isUsSim(context);
        densityDpi = readDensityDpi(context);
        tablet = checkTablet(context);
        try {
            // The Play Store counts as present when package info for its package name resolves;
            // NameNotFoundException leaves hasGooglePlay false.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            hasGooglePlay = true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("====PhoneUtil====", "google play not installed");
        }
    }

    /**
     * True only when the default locale's country is US and the SIM country ISO equals it ignoring
     * case. For example, locale US with SIM "us" gives true, and locale US with SIM "ca" gives
     * false.
     */
    public static boolean isUsSim(Context context) {
        String country = Locale.getDefault().getCountry();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = tm.getSimCountryIso();
        return country.equalsIgnoreCase("US") && country.equalsIgnoreCase(simCountry);
    }

    /**
     * check device is tablet or not.
     */
    private static boolean checkTablet(Context context) {
        boolean tablet = false;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Takes the shorter screen side in pixels and divides by density to get dp; 600 dp or more
        // counts as a tablet. Example: a 1200 px shorter side at density 2.0 is 600 dp, so it
        // counts as a tablet.
        int screenSize = display.getHeight() < display.getWidth() ? display.getHeight() : display.getWidth();
        int screenSizeJudge = (int) (screenSize / displayMetrics.density);
        if (screenSizeJudge >= 600)
            tablet = true;
        return tablet;
    }

    /**
     * Get screen density.
     */
    private static int readDensityDpi(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.densityDpi;
    }

    public static boolean hasPackage(String key) {
        return packageNames.containsKey(key);
    }

    /**
     * Lets callers mark a package as present without querying the package manager again.
     */
    public static void addPackage(String key) {
        packageNames.put(key, key);
    }


    /**
     * Fills only manufacturer, brand, model, firmware, kernel and memory; the other fields stay
     * null. kernel holds the screen size in pixels as "WxH". memory is the Java VM's current total
     * heap from Runtime, not the device RAM.
     */
    public static DeviceInfo collectInfo(Context context) {

        PackageManager pm = context.getPackageManager();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.manufacturer = Build.MANUFACTURER;
        deviceInfo.brand = Build.BRAND;
        deviceInfo.model = Build.MODEL;
        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
        }
        deviceInfo.firmware = Build.VERSION.RELEASE;
        deviceInfo.kernel = context.getResources().getDisplayMetrics().widthPixels + "x" + context.getResources().getDisplayMetrics().heightPixels;
        deviceInfo.memory = Runtime.getRuntime().totalMemory();
        return deviceInfo;
    }

    /**
     * Plain holder of device fields, filled by collectInfo.
     */
    static class DeviceInfo {

        public String manufacturer;// 制造商
        public String brand;// 品牌
        public String model;// 型号
        public String phoneType;
        public String meidEsn;
        public String simSerial;
        public String operator;
        public String firmware;// 固件版本
        // holds the screen size as widthxheight
        public String kernel;
        public String cpuModel;
        public long memory;

        @Override
        public String toString() {
            // Pairs are joined with no separator between them, giving text such as
            // "manufacturer=Xbrand=Y…".
            StringBuffer buffer = new StringBuffer();
            buffer.append("manufacturer=").append(this.manufacturer).append("brand=").append(this.brand);
            buffer.append("model=").append(this.model).append("phoneType=").append(this.phoneType);
            buffer.append("meidEsn=").append(this.meidEsn).append("simSerial=").append(this.simSerial);
            buffer.append("operator=").append(this.operator).append("firmware=")
                    .append(this.firmware).append("kernel=").append(this.kernel);
            buffer.append("cpuModel=").append(this.cpuModel).append("memory=").append(this.memory);
            return buffer.toString();
        }
    }

}
