/*
 * Maps an event's id, label and timestamp to and from JSON through JsonWrapper, with the field
 * names as keys, so fromJson restores what toJson wrote. Absent keys become null or 0.
 */
package com.dataeye.model;

import com.dataeye.util.JsonWrapper;
import com.dataeye.util.Payload;

public class EventRecord implements Payload {
    public String eventId;
    public String label;
    public long timestamp;

    public void fromJson(JsonWrapper json) {
        eventId = json.getString("eventId");
        label = json.getString("label");
        timestamp = json.getLong("timestamp");
    }

    @Override
    public String toJson() {
        return new JsonWrapper()
                .put("eventId", eventId)
                .put("label", label)
                .put("timestamp", timestamp)
                .toString();
    }
}
