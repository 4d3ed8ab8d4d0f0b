package com.lanretix.onezoo.model.remote_data_source.response_body;

import lombok.Getter;
import lombok.Setter;

/**
 * The server's current time, in milliseconds since the epoch.
 */
@Getter
@Setter
public class TimeModel {
    private long time;
}
