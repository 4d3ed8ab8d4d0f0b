/*
 * Holds one animal's detail record as plain fields and lets it move between Android components as
 * a Parcelable. A Parcel stores values by position with no keys, so writeToParcel and the Parcel
 * constructor must handle the fields in the same sequence with matching types. CREATOR is what the
 * framework calls to rebuild an instance from that stream. The public no-argument constructor
 * serves code that builds an empty object and fills it through setters.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import android.os.Parcel;
import android.os.Parcelable;

public class AnimalInfoDetailModel implements Parcelable {
    private String zooName;
    private String animalIdentifyName;
    private String zooNameDetail;
    private String sex;
    private String animalNameImg;
    /**
     * Primitive fields have no null state, so an unset createdAt reads as 0, the same as a real
     * zero.
     */
    private long createdAt;
    /**
     * Defaults to 0 when never set; nothing here checks for negative values.
     */
    private int likeCount;
    private String zooTopUrl;
    private int followCount;
    private String animalType;
    private long updatedAt;
    private String animalName;
    private int videoCount;
    private String animalNameExplanation;
    private String birthday;
    /**
     * Defaults to false, so isPublishFlag returns false for a record that never had the value set.
     */
    private boolean publishFlag;
    private String animalNameId;
    private String animalTypeId;
    private String zooId;
    private String animalNameImgThumb;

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

    public String getAnimalNameImgThumb() {
        return animalNameImgThumb;
    }

    public void setAnimalNameImgThumb(String animalNameImgThumb) {
        this.animalNameImgThumb = animalNameImgThumb;
    }


    /**
     * Returns 0 because none of the written values is a file descriptor, which is the only content
     * flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.zooName);
        dest.writeString(this.animalIdentifyName);
        dest.writeString(this.zooNameDetail);
        dest.writeString(this.sex);
        dest.writeString(this.animalNameImg);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.likeCount);
        dest.writeString(this.zooTopUrl);
        dest.writeInt(this.followCount);
        dest.writeString(this.animalType);
        dest.writeLong(this.updatedAt);
        dest.writeString(this.animalName);
        dest.writeInt(this.videoCount);
        dest.writeString(this.animalNameExplanation);
        dest.writeString(this.birthday);
        // Parcels the boolean as one byte, 1 for true and 0 for false.
        dest.writeByte(this.publishFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.animalNameId);
        dest.writeString(this.animalTypeId);
        dest.writeString(this.zooId);
        dest.writeString(this.animalNameImgThumb);
    }

    /**
     * Empty constructor for filling the object through setters: every String field starts null and
     * every number starts at 0.
     */
    public AnimalInfoDetailModel() {
    }

    /**
     * Reads values back in exactly the write order above. It is protected, so outside code
     * rebuilds instances through CREATOR.
     */
    protected AnimalInfoDetailModel(Parcel in) {
        this.zooName = in.readString();
        this.animalIdentifyName = in.readString();
        this.zooNameDetail = in.readString();
        this.sex = in.readString();
        this.animalNameImg = in.readString();
        this.createdAt = in.readLong();
        this.likeCount = in.readInt();
        this.zooTopUrl = in.readString();
        this.followCount = in.readInt();
        this.animalType = in.readString();
        this.updatedAt = in.readLong();
        this.animalName = in.readString();
        this.videoCount = in.readInt();
        this.animalNameExplanation = in.readString();
        this.birthday = in.readString();
        // Any nonzero byte becomes true, so the 1 written for true restores true and 0 restores
        // false.
        this.publishFlag = in.readByte() != 0;
        this.animalNameId = in.readString();
        this.animalTypeId = in.readString();
        this.zooId = in.readString();
        this.animalNameImgThumb = in.readString();
    }

    /**
     * Static factory that the Android framework finds by the name CREATOR when unparcelling this
     * type. It hands the Parcel to the protected constructor.
     */
    public static final Creator<AnimalInfoDetailModel> CREATOR = new Creator<AnimalInfoDetailModel>() {
        @Override
        public AnimalInfoDetailModel createFromParcel(Parcel source) {
            return new AnimalInfoDetailModel(source);
        }

        @Override
        public AnimalInfoDetailModel[] newArray(int size) {
            return new AnimalInfoDetailModel[size];
        }
    };
}
