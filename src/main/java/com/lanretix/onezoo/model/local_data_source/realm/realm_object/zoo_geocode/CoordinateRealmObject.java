/*
 * Stores the four bounds of a ZooGeocode.Coordinate (north, east, south, west) as a Realm object
 * and copies them back into a new Coordinate; both conversions are package-private, so
 * ZooGeocodeRealmObject calls them.
 */
package com.lanretix.onezoo.model.local_data_source.realm.realm_object.zoo_geocode;

import com.lanretix.onezoo.model.remote_data_source.response_body.ZooGeocode;

import io.realm.RealmObject;

public class CoordinateRealmObject extends RealmObject {
    private double north;

    private double east;

    private double south;

    private double west;

    /**
     * Realm needs this empty constructor to create instances when reading rows.
     */
    public CoordinateRealmObject() {
    }

    CoordinateRealmObject(ZooGeocode.Coordinate coordinate) {
        this.north = coordinate.getNorth();
        this.east = coordinate.getEast();
        this.south = coordinate.getSouth();
        this.west = coordinate.getWest();
    }

    ZooGeocode.Coordinate toCoordinate() {
        ZooGeocode.Coordinate coordinate = new ZooGeocode.Coordinate();
        coordinate.setNorth(north);
        coordinate.setEast(east);
        coordinate.setSouth(south);
        coordinate.setWest(west);
        return coordinate;
    }
}
