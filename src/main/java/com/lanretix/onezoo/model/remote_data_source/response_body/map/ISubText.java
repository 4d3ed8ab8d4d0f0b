package com.lanretix.onezoo.model.remote_data_source.response_body.map;

/**
 * Interface for sub title of model
 */
public interface ISubText {
    /**
     * Returns the sub title; the method is getText despite the interface name.
     */
    String getText();
}
