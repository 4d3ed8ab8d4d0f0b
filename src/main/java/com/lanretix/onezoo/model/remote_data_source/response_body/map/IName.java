package com.lanretix.onezoo.model.remote_data_source.response_body.map;

/**
 * Interface for every model contains 'name' field
 */
public interface IName {
    /**
     * Get name of model
     *
     * @return name
     */
    String getName();
}
