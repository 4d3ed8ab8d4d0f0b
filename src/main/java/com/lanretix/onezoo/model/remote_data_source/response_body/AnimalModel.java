/*
 * Animal record with zoo, taxonomy, image, count and timestamp fields that can be sent between
 * Android components as a Parcelable. A Parcel keeps values by position only, so writeToParcel and
 * the protected Parcel constructor process the fields in declaration order with matching read and
 * write types. CREATOR is the entry point the framework uses to rebuild instances. The public
 * empty constructor is for code that creates the object and fills it through setters.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import android.os.Parcel;
import android.os.Parcelable;

public class AnimalModel implements Parcelable {
    private String zooName;
    /**
     * Stored as text, so comparisons on it are string comparisons.
     */
    private String animalOrder;
    private String animalImgThumb;
    private String animalTypeExplanation;
    private String zooNameDetail;
    private String zooNameRoman;
    /**
     * A long that is 0 when unset; together with updatedAt, it is parcelled with writeLong and
     * must be read with readLong.
     */
    private long createdAt;
    private String animalFamily;
    private int likeCount;
    private String animalListId;
    private String zooTopUrl;
    private int followCount;
    /**
     * Defaults to false, so isPublishFlag returns false when the value was never set.
     */
    private boolean publishFlag;
    private String animalTypeId;
    private String zooId;
    private String animalType;
    private String animalImg;
    private long updatedAt;
    /**
     * An int counter that defaults to 0 when no value is given.
     */
    private int videoCount;

    public String getZooName() {
        return zooName;
    }

    public void setZooName(String zooName) {
        this.zooName = zooName;
    }

    public String getAnimalOrder() {
        return animalOrder;
    }

    public void setAnimalOrder(String animalOrder) {
        this.animalOrder = animalOrder;
    }

    public String getAnimalImgThumb() {
        return animalImgThumb;
    }

    public void setAnimalImgThumb(String animalImgThumb) {
        this.animalImgThumb = animalImgThumb;
    }

    public String getAnimalTypeExplanation() {
        return animalTypeExplanation;
    }

    public void setAnimalTypeExplanation(String animalTypeExplanation) {
        this.animalTypeExplanation = animalTypeExplanation;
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

    public String getAnimalImg() {
        return animalImg;
    }

    public void setAnimalImg(String animalImg) {
        this.animalImg = animalImg;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    /**
     * Leaves all String fields null and all numbers 0 until setters are called.
     */
    public AnimalModel() {
    }

    /**
     * Returns 0 because no file descriptor is written, the only content flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 19 fields in a fixed sequence that the Parcel constructor reads back in the same
     * sequence. Changing the order or type of one write without the matching read misaligns every
     * value after it; for example, a readLong landing where a String was written. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.zooName);
        dest.writeString(this.animalOrder);
        dest.writeString(this.animalImgThumb);
        dest.writeString(this.animalTypeExplanation);
        dest.writeString(this.zooNameDetail);
        dest.writeString(this.zooNameRoman);
        dest.writeLong(this.createdAt);
        dest.writeString(this.animalFamily);
        dest.writeInt(this.likeCount);
        dest.writeString(this.animalListId);
        dest.writeString(this.zooTopUrl);
        dest.writeInt(this.followCount);
        // Encodes the boolean as byte 1 for true or 0 for false.
        dest.writeByte(this.publishFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.animalTypeId);
        dest.writeString(this.zooId);
        dest.writeString(this.animalType);
        dest.writeString(this.animalImg);
        dest.writeLong(this.updatedAt);
        dest.writeInt(this.videoCount);
    }

    /**
     * Mirrors writeToParcel step for step. It is protected, so outside code goes through CREATOR.
     */
    protected AnimalModel(Parcel in) {
        this.zooName = in.readString();
        this.animalOrder = in.readString();
        this.animalImgThumb = in.readString();
        this.animalTypeExplanation = in.readString();
        this.zooNameDetail = in.readString();
        this.zooNameRoman = in.readString();
        this.createdAt = in.readLong();
        this.animalFamily = in.readString();
        this.likeCount = in.readInt();
        this.animalListId = in.readString();
        this.zooTopUrl = in.readString();
        this.followCount = in.readInt();
        // Any nonzero byte restores true, so the 1 and 0 written above round-trip correctly.
        this.publishFlag = in.readByte() != 0;
        this.animalTypeId = in.readString();
        this.zooId = in.readString();
        this.animalType = in.readString();
        this.animalImg = in.readString();
        this.updatedAt = in.readLong();
        this.videoCount = in.readInt();
    }

    /**
     * Static factory the Android framework looks up by the name CREATOR when unparcelling this
     * type. It hands the Parcel to the protected constructor.
     */
    public static final Creator<AnimalModel> CREATOR = new Creator<AnimalModel>() {
        @Override
        public AnimalModel createFromParcel(Parcel source) {
            return new AnimalModel(source);
        }

        @Override
        public AnimalModel[] newArray(int size) {
            return new AnimalModel[size];
        }
    };
}
