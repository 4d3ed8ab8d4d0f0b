package com.lanretix.onezoo.model.remote_data_source.response_body;

import lombok.Getter;
import lombok.Setter;

/**
 * A zoo's area: the box between its north and south latitudes and its west and east longitudes.
 */
@Getter
@Setter
public class ZooGeocode {
    public String zooId;
    public String zooName;
    public String spotId;
    private Coordinate coordinate;

    public boolean isInside(double latitude, double longitude) {
        return coordinate != null
                && latitude <= coordinate.north && latitude >= coordinate.south
                && longitude <= coordinate.east && longitude >= coordinate.west;
    }

    @Getter
    @Setter
    public static class Coordinate {
        private double north;
        private double east;
        private double south;
        private double west;
    }
}
