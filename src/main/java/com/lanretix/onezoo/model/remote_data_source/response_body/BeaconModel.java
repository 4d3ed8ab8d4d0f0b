/*
 * Beacon record stored in Realm and keyed by beaconId, holding the owning zooId and the beacon's
 * uuid, major and minor values as strings. @PrimaryKey lets Realm keep only one stored object per
 * beaconId.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BeaconModel extends RealmObject {

    @PrimaryKey
    private String beaconId;
    private String zooId;
    private String uuid;
    private String major;
    private String minor;

    /**
     * Realm needs a public no-argument constructor to create instances of a RealmObject.
     */
    public BeaconModel() {
    }

    public String getZooId() {
        return zooId;
    }

    public void setZooId(String zooId) {
        this.zooId = zooId;
    }

    public String getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }
}
