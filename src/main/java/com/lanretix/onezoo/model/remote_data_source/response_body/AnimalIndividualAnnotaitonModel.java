package com.lanretix.onezoo.model.remote_data_source.response_body;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * One animal recognised in a camera image: its species name, the individual's name, the score
 * (0 to 1) and where it is in the image.
 */
@Getter
@Setter
public class AnimalIndividualAnnotaitonModel implements Serializable {
    private String name;
    private String individualName;
    private double score;
    private AnimalIndividualBoundingBoxModel boundingBox;
}
