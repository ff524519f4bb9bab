/*
 * Lets a record serialise itself to a JSON string through toJson.
 */
package com.dataeye.util;

public interface Payload {

    String toJson();
}
