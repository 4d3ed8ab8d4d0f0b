/*
 * Serializable holder of nine string fields describing an animal photo: animal type and name, zoo
 * id and name, spot id, score, two linne names and a timestamp. Each field starts as null and is
 * read and written through plain accessors with no checks or conversions, so callers set only what
 * they know. Because it implements Serializable, the whole object can go through Java
 * serialization.
 */
package com.lanretix.onezoo.model.local_data_source.scope_detail;

import java.io.Serializable;

public class ExifModel implements Serializable {

    /**
     * Unset fields stay null and show up as the text null in toString.
     */
    private String animalType = null;

    private String animalName = null;

    private String zooId = null;

    private String zooName = null;

    private String spotId = null;

    /**
     * Score is kept as text, so any numeric parsing or formatting is up to the caller.
     */
    private String score = null;

    private String linneName = null;

    private String linneIndividualName = null;

    private String timestamp = null;

    public String getAnimalType() {
        return animalType;
    }

    public void setAnimalType(String animalType) {
        this.animalType = animalType;
    }

    public String getAnimalName() {
        return animalName;
    }

    public void setAnimalName(String animalName) {
        this.animalName = animalName;
    }

    public String getZooId() {
        return zooId;
    }

    public void setZooId(String zooId) {
        this.zooId = zooId;
    }

    public String getZooName() {
        return zooName;
    }

    public void setZooName(String zooName) {
        this.zooName = zooName;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLinneName() {
        return linneName;
    }

    public void setLinneName(String linneName) {
        this.linneName = linneName;
    }

    public String getLinneIndividualName() {
        return linneIndividualName;
    }

    public void setLinneIndividualName(String linneIndividualName) {
        this.linneIndividualName = linneIndividualName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Builds one comma-separated key=value line in field order; concatenation prints null
        // fields as null, e.g. "animalType=null, animalName=null, ...".
        return "animalType=" + animalType + ", " +
        "animalName=" + animalName + ", " +
        "zooId=" + zooId + ", " +
        "zooName=" + zooName + ", " +
        "spotId=" + spotId + ", " +
        "score=" + score + ", " +
        "linneName=" + linneName + ", " +
        "linneIndividualName=" + linneIndividualName + ", " +
        "timestamp=" + timestamp;
    }
}
