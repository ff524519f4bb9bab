package com.dataeye.model;

import com.dataeye.util.JsonWrapper;
import com.dataeye.util.Payload;

// An online session: when it started and how long it lasted (ms)
public class OssRecord implements Payload {
    public long startTime;
    public long duration;

    public void fromJson(JsonWrapper json) {
        startTime = json.getLong("startTime");
        duration = json.getLong("duration");
    }

    @Override
    public String toJson() {
        return new JsonWrapper()
                .put("startTime", startTime)
                .put("duration", duration)
                .toString();
    }
}
