/*
 * Maps a history entry's content and timestamp to and from JSON through JsonWrapper with the same
 * keys both ways. An absent or JSON-null key reads as null or 0.
 */
package com.dataeye.model;

import com.dataeye.util.JsonWrapper;
import com.dataeye.util.Payload;

public class HistoryRecord implements Payload {
    public String content;
    public long timestamp;

    public void fromJson(JsonWrapper json) {
        content = json.getString("content");
        timestamp = json.getLong("timestamp");
    }

    @Override
    public String toJson() {
        return new JsonWrapper()
                .put("content", content)
                .put("timestamp", timestamp)
                .toString();
    }
}
