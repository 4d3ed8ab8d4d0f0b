package com.lanretix.onezoo.model.remote_data_source.response_body.map;

import java.io.Serializable;

/**
 * Serializable, so every implementing model and its fields must be serializable too.
 */
public interface IDetail extends Serializable, IId, IModel, IName, ISubText {

    /**
     * Get url of thumbnail, use for load from internet
     *
     * @return url of image
     */
    String getThumbnail();
}
