/*
 * Declares two double-array getters, one for large and one for small coordinates.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.map;

public interface IMultipleCoordinates {

    double[] getCoordinatesLarge();

    double[] getCoordinatesSmall();
}
