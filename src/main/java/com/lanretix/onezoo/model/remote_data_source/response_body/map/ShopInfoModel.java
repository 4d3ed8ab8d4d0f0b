package com.lanretix.onezoo.model.remote_data_source.response_body.map;

/**
 * The map file's shopInfo entries; the marker list reads the same entries as ShopModel.
 */
public class ShopInfoModel extends ShopModel {
}
