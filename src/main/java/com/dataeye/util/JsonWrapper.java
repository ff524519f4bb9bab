/*
 * Wraps one Gson JsonObject, built empty or parsed from text. It is filled by chained put calls
 * that return this, read by typed getters, and printed by toString as compact JSON.
 */
package com.dataeye.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonWrapper {

    private final JsonObject json;

    public JsonWrapper() {
        json = new JsonObject();
    }

    public JsonWrapper(String jsonString) {
        // Throws when the text is malformed or its top level is not an object, because
        // getAsJsonObject accepts only an object.
        json = JsonParser.parseString(jsonString).getAsJsonObject();
    }

    public JsonWrapper put(String key, String value) {
        json.addProperty(key, value);
        return this;
    }

    public JsonWrapper put(String key, Number value) {
        json.addProperty(key, value);
        return this;
    }

    public String getString(String key) {
        JsonElement e = json.get(key);
        // An absent key and a JSON null both give null here and 0 in the numeric getters, so a
        // missing number cannot be told apart from a stored 0.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public long getLong(String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    public double getDouble(String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
