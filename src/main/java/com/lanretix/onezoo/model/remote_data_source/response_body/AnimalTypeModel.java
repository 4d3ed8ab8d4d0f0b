/*
 * Small record pairing an animal type with its image, list id and video count. Gson maps JSON keys
 * to these field names exactly because there is no @SerializedName.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

public class AnimalTypeModel {
    /**
     * Stays 0 when absent, the same as a real zero count.
     */
    private int videoCount;
    private String animalType;
    private String animalImg;
    private String animalListId;

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getAnimalType() {
        return animalType;
    }

    public void setAnimalType(String animalType) {
        this.animalType = animalType;
    }

    public String getAnimalImg() {
        return animalImg;
    }

    public void setAnimalImg(String animalImg) {
        this.animalImg = animalImg;
    }

    public String getAnimalListId() {
        return animalListId;
    }

    public void setAnimalListId(String animalListId) {
        this.animalListId = animalListId;
    }
}
