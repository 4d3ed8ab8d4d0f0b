/*
 * Holds scan settings through Lombok accessors and turns three of them into the units callers use.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import lombok.Getter;
import lombok.Setter;

public class ZooScopeSettingsModel {

    private static final int RESOLUTION_MAX_QUALITY = 100;
    private static final long CONVERT_SEC_TO_MILLIS = 1000L;

    @Getter
    @Setter
    public float rectShowDelay;

    @Getter
    @Setter
    public int scanTime;

    @Getter
    @Setter
    public float resolutionQuality;

    @Getter
    @Setter
    public float responseTimeRangeMin;

    @Getter
    @Setter
    public float responseTimeRangeMax;

    @Getter
    @Setter
    public boolean showPopup;


    /**
     * float times long gives a float, and the cast then truncates: 0.5 becomes 500, and 0.0015
     * becomes 1.
     */
    public long getRectShowDelayInMillis() {
        return (long) (rectShowDelay * CONVERT_SEC_TO_MILLIS);
    }


    /**
     * scanTime is widened to long before the multiply, so 3 gives 3000 with no int overflow.
     */
    public long getScanTimeInMillis() {
        return ((long) scanTime) * CONVERT_SEC_TO_MILLIS;
    }

    /**
     * 0.8 gives 80; the cast drops any fraction rather than rounding.
     */
    public int getResolutionQualityInInt() {
        return ((int) (resolutionQuality * RESOLUTION_MAX_QUALITY));
    }
}
