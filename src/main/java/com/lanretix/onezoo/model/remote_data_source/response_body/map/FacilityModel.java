package com.lanretix.onezoo.model.remote_data_source.response_body.map;

import lombok.Getter;
import lombok.Setter;

/**
 * A kind of facility (toilet, shop, ...) with its icon and every position ([lng, lat]) where one
 * stands.
 */
@Getter
@Setter
public class FacilityModel implements IName, IModel {
    private String name;
    private Icon icon;
    private double[][] coordinates;

    @Override
    public ModelType getModelType() {
        return ModelType.Facility;
    }

    @Getter
    @Setter
    public static class Icon {
        private String image;
    }
}
