/*
 * Converts text to and from single-line Base64 of its UTF-8 bytes; NO_WRAP keeps encoded output
 * free of line breaks.
 */
package com.dataeye.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class DataCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String plain) {
        return Base64.encodeToString(plain.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
    }
}
