/*
 * Maps an error report's title, content and timestamp to and from JSON through JsonWrapper, using
 * the same three keys both ways. A missing string reads back as null and a missing timestamp as 0.
 */
package com.dataeye.model;

import com.dataeye.util.JsonWrapper;
import com.dataeye.util.Payload;

public class ErrorReportRecord implements Payload {
    public String title;
    public String content;
    public long timestamp;

    public void fromJson(JsonWrapper json) {
        title = json.getString("title");
        content = json.getString("content");
        timestamp = json.getLong("timestamp");
    }

    @Override
    public String toJson() {
        return new JsonWrapper()
                .put("title", title)
                .put("content", content)
                .put("timestamp", timestamp)
                .toString();
    }
}
