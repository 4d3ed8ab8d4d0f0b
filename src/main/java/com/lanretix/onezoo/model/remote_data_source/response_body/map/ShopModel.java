/*
 * Shop map entry that answers the IDetail getters from its nested Properties: the name, then the
 * place as the text, then the thumbnail.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.map;

import lombok.Getter;
import lombok.Setter;

/**
 * A shop on the zoo map, with a small and a large marker position ([lng, lat]).
 */
@Getter
@Setter
public class ShopModel implements IDetail, IMultipleCoordinates {
    private int id;
    private double[] coordinatesSmall;
    private double[] coordinatesLarge;
    private Properties properties;

    @Override
    public String getName() {
        // These getters read properties without a null check, so properties must be set first.
        return properties.getName();
    }

    @Override
    public String getText() {
        return properties.getPlace();
    }

    @Override
    public String getThumbnail() {
        return properties.getThumbnail();
    }

    @Override
    public ModelType getModelType() {
        // ShopInfoModel inherits this unchanged, so both types report ShopInfo.
        return ModelType.ShopInfo;
    }

    @Getter
    @Setter
    public static class Properties implements java.io.Serializable {
        private String name;
        private String place;
        private String description;
        private String url;
        private String thumbnail;
    }
}
