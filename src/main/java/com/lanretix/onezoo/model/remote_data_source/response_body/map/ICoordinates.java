/*
 * Declares one getter that exposes a coordinate set as a double array.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.map;

public interface ICoordinates {

    double[] getCoordinates();
}
