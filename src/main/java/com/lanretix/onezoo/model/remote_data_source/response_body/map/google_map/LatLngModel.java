/*
 * A latitude and longitude pair held as doubles, with Lombok accessors.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.map.google_map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LatLngModel {
    private double lat;
    private double lng;
}
