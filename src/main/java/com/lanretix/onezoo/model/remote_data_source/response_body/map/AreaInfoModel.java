package com.lanretix.onezoo.model.remote_data_source.response_body.map;

import lombok.Getter;
import lombok.Setter;

/**
 * The label of an area of the zoo map, at one position ([lng, lat]).
 */
@Getter
@Setter
public class AreaInfoModel implements ICoordinates, IModel {
    private double[] coordinates;
    private Properties properties;

    @Override
    public ModelType getModelType() {
        return ModelType.AreaInfo;
    }

    @Getter
    @Setter
    public static class Properties {
        private String area;
    }
}
