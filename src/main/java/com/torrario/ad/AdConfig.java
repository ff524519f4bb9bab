/*
 * Process-wide mutable switches, one per ad network, plus an AdMob test device id. All start false
 * or null, so test mode stays off until something sets them, and nothing here resets them.
 */
package com.torrario.ad;

/**
 * 各广告平台的测试模式开关, 由 AdPlugin.setModeTestEnable 打开
 */
public class AdConfig {
    public static boolean fbTest = false;
    public static boolean admobTest = false;
    public static String admobTestDeviceId = null;
    public static boolean vungleTest = false;
    public static boolean unityTest = false;
    public static boolean adColonyTest = false;
    public static boolean youAppTest = false;
    public static boolean defaultTest = false;
}
