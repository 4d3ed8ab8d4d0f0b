package com.lanretix.onezoo.model.remote_data_source.response_body.map;

import lombok.Getter;
import lombok.Setter;

/**
 * An animal on the zoo map, with a small and a large marker position ([lng, lat]).
 */
@Getter
@Setter
public class AnimalModel implements IDetail, IMultipleCoordinates {
    private int id;
    private double[] coordinatesSmall;
    private double[] coordinatesLarge;
    private Properties properties;

    @Override
    public String getName() {
        return properties.getName();
    }

    @Override
    public String getText() {
        return properties.getArea();
    }

    @Override
    public String getThumbnail() {
        return properties.getThumbnail();
    }

    @Override
    public ModelType getModelType() {
        return ModelType.Animal;
    }

    /**
     * stamp is the animal's stamp number in the zoo's stamp rally, -1 when it has none.
     */
    @Getter
    @Setter
    public static class Properties implements java.io.Serializable {
        private String name;
        private String area;
        private String thumbnail;
        private int stamp = -1;
        private boolean video;
        private boolean scope;
    }
}
