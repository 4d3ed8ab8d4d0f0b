/*
 * Stores a ZooGeocode in Realm, one row per zooId; the constructor copies fields in, and
 * toZooGeocode rebuilds a new response object, converting the nested coordinate as well.
 */
package com.lanretix.onezoo.model.local_data_source.realm.realm_object.zoo_geocode;

import com.lanretix.onezoo.model.remote_data_source.response_body.ZooGeocode;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ZooGeocodeRealmObject extends RealmObject {
    /**
     * Primary key: at most one stored row per zooId.
     */
    @PrimaryKey
    private String zooId;

    private String zooName;

    private String spotId;

    private CoordinateRealmObject coordinate;

    public ZooGeocodeRealmObject() {
    }

    public ZooGeocodeRealmObject(ZooGeocode data) {
        this.zooId = data.getZooId();
        this.zooName = data.getZooName();
        this.spotId = data.getSpotId();
        // The source must carry a coordinate; a null one fails when CoordinateRealmObject reads
        // its fields.
        this.coordinate = new CoordinateRealmObject(data.getCoordinate());
    }

    public ZooGeocode toZooGeocode() {
        ZooGeocode zooGeocode = new ZooGeocode();
        zooGeocode.setZooId(zooId);
        zooGeocode.setZooName(zooName);
        zooGeocode.setSpotId(spotId);
        zooGeocode.setCoordinate(coordinate.toCoordinate());
        return zooGeocode;
    }
}
