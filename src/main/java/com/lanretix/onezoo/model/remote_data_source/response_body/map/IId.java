/*
 * Declares one getter that gives an implementing model its int identifier.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.map;

public interface IId {
    int getId();
}
