package com.common;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The op file may be stored Base64 encoded; plain JSON starts with '{'.
 */
public class GamerUtils {

    public static boolean isEncoded(String s) {
        return s != null && !s.trim().startsWith("{");
    }

    public static String stringDecode(String s) {
        return new String(Base64.decode(s, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
