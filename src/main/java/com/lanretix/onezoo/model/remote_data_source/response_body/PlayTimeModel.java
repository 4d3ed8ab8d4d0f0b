/*
 * Holds one integer, maxPlayTime, read and set through Lombok accessors.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlayTimeModel {
    private int maxPlayTime;
}
