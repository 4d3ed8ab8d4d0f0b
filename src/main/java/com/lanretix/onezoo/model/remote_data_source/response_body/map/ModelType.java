/*
 * Lists the four model kinds that IModel.getModelType can return.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.map;

public enum ModelType {
    Animal,
    AreaInfo,
    Facility,
    ShopInfo;

}
