package com.lanretix.onezoo.model.remote_data_source.response_body;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Edges of a recognised animal, as fractions (0 to 1) of the image's width and height.
 */
@Getter
@Setter
public class AnimalIndividualBoundingBoxModel implements Serializable {
    private double left;
    private double top;
    private double right;
    private double bottom;
}
