package com.lanretix.onezoo.model.remote_data_source.response_body.map.google_map;

import lombok.Getter;
import lombok.Setter;

/**
 * Length and walking time of a route, each as a value (metres, seconds) and a text to show.
 */
@Getter
@Setter
public class LegModel {
    private TextValue distance;
    private TextValue duration;

    @Getter
    @Setter
    public static class TextValue {
        private String text;
        private long value;
    }
}
