/*
 * Holds one entry's zoo and animal details as private fields, each with one getter and one setter
 * and no other logic. Setters store whatever they receive, so negative counts, empty strings and
 * null are kept as given.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.session.animal_friend;

public class AnimalFriendModel {
    /**
     * zooName, zooNameDetail and zooNameRoman are independent strings, and setting one never
     * updates the others.
     */
    private String zooName;
    private String animalIdentifyName;
    private String zooNameDetail;
    /**
     * Sex is free text, and no set of allowed values is enforced.
     */
    private String sex;
    private String animalNameImg;
    /**
     * createdAt and updateAt are plain longs with no unit or conversion in this class. Both read 0
     * until set.
     */
    private long createdAt;
    private String zooTopUrl;
    /**
     * The counts are ints that default to 0, so an entry whose count was never set cannot be told
     * apart from one with a real count of zero.
     */
    private int followCount;
    private String animalType;
    private long updateAt;
    private String animalName;
    private int videoCount;
    private String animalNameExplanation;
    /**
     * The birthday is kept as an unparsed String, so any format check or date arithmetic must
     * happen in the caller.
     */
    private String birthday;
    /**
     * The identifiers here are Strings, unlike the int that IId returns. Compare them with equals
     * rather than ==, and expect null when a value is unset.
     */
    private String animalNameId;
    private String animalTypeId;
    private String zooId;
    /**
     * This is set separately from animalNameImg, and nothing keeps the two image strings
     * consistent.
     */
    private String animalNameImgThumb;
    private String animalOrder;
    private String zooNameRoman;
    private String animalFamily;
    private String animalListId;
    /**
     * Exposed through getPublishFlag rather than an is-prefixed getter. Defaults to false.
     */
    private boolean publishFlag;

    /**
     * Like followCount and videoCount, this count has no lower bound and reads 0 until
     * setLikeCount runs.
     */
    private int likeCount;

    public String getZooName() {
        return zooName;
    }

    public void setZooName(String zooName) {
        this.zooName = zooName;
    }

    public String getAnimalIdentifyName() {
        return animalIdentifyName;
    }

    public void setAnimalIdentifyName(String animalIdentifyName) {
        this.animalIdentifyName = animalIdentifyName;
    }

    public String getZooNameDetail() {
        return zooNameDetail;
    }

    public void setZooNameDetail(String zooNameDetail) {
        this.zooNameDetail = zooNameDetail;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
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

    public String getAnimalType() {
        return animalType;
    }

    public void setAnimalType(String animalType) {
        this.animalType = animalType;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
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

    public String getAnimalNameImgThumb() {
        return animalNameImgThumb;
    }

    public void setAnimalNameImgThumb(String animalNameImgThumb) {
        this.animalNameImgThumb = animalNameImgThumb;
    }

    public String getAnimalOrder() {
        return animalOrder;
    }

    public void setAnimalOrder(String animalOrder) {
        this.animalOrder = animalOrder;
    }

    public String getZooNameRoman() {
        return zooNameRoman;
    }

    public void setZooNameRoman(String zooNameRoman) {
        this.zooNameRoman = zooNameRoman;
    }

    public String getAnimalFamily() {
        return animalFamily;
    }

    public void setAnimalFamily(String animalFamily) {
        this.animalFamily = animalFamily;
    }

    public String getAnimalListId() {
        return animalListId;
    }

    public void setAnimalListId(String animalListId) {
        this.animalListId = animalListId;
    }

    public boolean getPublishFlag() {
        return publishFlag;
    }

    public void setPublishFlag(boolean publishFlag) {
        this.publishFlag = publishFlag;
    }
}
