/*
 * Declares one getter by which a model reports its ModelType kind.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.map;

public interface IModel {

    ModelType getModelType();
}
