/*
 * Plain record of one animal entry with zoo, naming, image, count, flag and timestamp fields,
 * accessed only through getters and setters. It has no @SerializedName, so when Gson fills it the
 * JSON keys must equal the field names exactly. It implements neither Parcelable nor Serializable,
 * so it cannot be passed as a Parcelable or Serializable extra. The compiler-supplied no-argument
 * constructor leaves every String null, every number 0 and the boolean false.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

public class AnimalIntroModel {
    private String zooName;
    /**
     * Held as a String, so any ordering on it is textual: "10" sorts before "9".
     */
    private String animalOrder;
    private String animalIdentifyName;
    private String animalNameImgThumb;
    private String sex;
    private String zooNameDetail;
    private String zooNameRoman;
    private String animalNameImg;
    /**
     * A long, so a JSON number beyond the int range still fits. Without a value it stays 0.
     */
    private long createdAt;
    private String animalFamily;
    /**
     * A missing value leaves this at 0, which cannot be told apart from a real count of zero.
     */
    private int likeCount;
    private String animalListId;
    private String zooTopUrl;
    private int followCount;
    /**
     * Stays false unless set, so isPublishFlag reports false for records lacking the value.
     */
    private boolean publishFlag;
    private String animalNameId;
    private String animalTypeId;
    private String zooId;
    private String animalType;
    /**
     * Same handling as createdAt: a long that defaults to 0.
     */
    private long updatedAt;
    private String animalName;
    /**
     * An int that defaults to 0 and is never checked for a negative value.
     */
    private int videoCount;
    private String animalNameExplanation;
    /**
     * Kept as raw text; no date parsing happens here, so its format is whatever the source
     * supplied.
     */
    private String birthday;

    public String getZooName() {
        return zooName;
    }

    /**
     * Like every setter here, it assigns without checks, storing null or empty strings as given.
     */
    public void setZooName(String zooName) {
        this.zooName = zooName;
    }

    public String getAnimalOrder() {
        return animalOrder;
    }

    public void setAnimalOrder(String animalOrder) {
        this.animalOrder = animalOrder;
    }

    public String getAnimalIdentifyName() {
        return animalIdentifyName;
    }

    public void setAnimalIdentifyName(String animalIdentifyName) {
        this.animalIdentifyName = animalIdentifyName;
    }

    public String getAnimalNameImgThumb() {
        return animalNameImgThumb;
    }

    public void setAnimalNameImgThumb(String animalNameImgThumb) {
        this.animalNameImgThumb = animalNameImgThumb;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getZooNameDetail() {
        return zooNameDetail;
    }

    public void setZooNameDetail(String zooNameDetail) {
        this.zooNameDetail = zooNameDetail;
    }

    public String getZooNameRoman() {
        return zooNameRoman;
    }

    public void setZooNameRoman(String zooNameRoman) {
        this.zooNameRoman = zooNameRoman;
    }

    public String getAnimalNameImg() {
        return animalNameImg;
    }

    public void setAnimalNameImg(String animalNameImg) {
        this.animalNameImg = animalNameImg;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getAnimalFamily() {
        return animalFamily;
    }

    public void setAnimalFamily(String animalFamily) {
        this.animalFamily = animalFamily;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getAnimalListId() {
        return animalListId;
    }

    public void setAnimalListId(String animalListId) {
        this.animalListId = animalListId;
    }

    public String getZooTopUrl() {
        return zooTopUrl;
    }

    public void setZooTopUrl(String zooTopUrl) {
        this.zooTopUrl = zooTopUrl;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isPublishFlag() {
        return publishFlag;
    }

    public void setPublishFlag(boolean publishFlag) {
        this.publishFlag = publishFlag;
    }

    public String getAnimalNameId() {
        return animalNameId;
    }

    public void setAnimalNameId(String animalNameId) {
        this.animalNameId = animalNameId;
    }

    public String getAnimalTypeId() {
        return animalTypeId;
    }

    public void setAnimalTypeId(String animalTypeId) {
        this.animalTypeId = animalTypeId;
    }

    public String getZooId() {
        return zooId;
    }

    public void setZooId(String zooId) {
        this.zooId = zooId;
    }

    public String getAnimalType() {
        return animalType;
    }

    public void setAnimalType(String animalType) {
        this.animalType = animalType;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getAnimalName() {
        return animalName;
    }

    public void setAnimalName(String animalName) {
        this.animalName = animalName;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getAnimalNameExplanation() {
        return animalNameExplanation;
    }

    public void setAnimalNameExplanation(String animalNameExplanation) {
        this.animalNameExplanation = animalNameExplanation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
