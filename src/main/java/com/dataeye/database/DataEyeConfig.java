package com.dataeye.database;

/**
 * Global static: a change affects every later query until set back.
 */
public class DataEyeConfig {

    // 1: only the records of the account asked for; 2: those plus the records stored under the default account
    public static int accountMode = 1;
}
