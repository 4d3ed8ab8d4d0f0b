/*
 * Persists a favorited movie in Realm as a flat copy of each field of a MovieModel response
 * object, keyed by the movie id. The MovieModel constructor takes a snapshot of a remote model for
 * storage, and toMovieModel rebuilds a fresh MovieModel from the stored values, so stored
 * favorites come back in the same type as network results. The two conversions copy the same set
 * of fields in the same order. A field added to one side must also be added to the field list, to
 * both conversion methods and to the accessors, or it is lost on a round trip.
 */
package com.lanretix.onezoo.model.local_data_source.realm.realm_object;

import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FavoriteRealmObject extends RealmObject {
    /**
     * Realm enforces uniqueness on the primary key, so at most one stored favorite exists per
     * movieId. Inserting a second object with the same id fails unless it is written with an
     * update-style copy, which replaces the earlier row.
     */
    @PrimaryKey
    private String movieId;
    private String zooName;
    private String fileName;
    private String nextMovieIcon;
    private String animalIdentifyName;
    private String sex;
    private long createdAt;
    private int likeCount;
    private String zooTopUrl;
    private String animalType;
    private boolean horizontalFlag;
    private long updatedAt;
    private String animalName;
    private boolean liveFlag;
    private String fileUrl;
    private String zooNameDetail;
    /**
     * Held as a RealmList because Realm cannot persist a String array field. Both conversion
     * methods translate between this list and the array form that MovieModel uses.
     */
    private RealmList<String> tags;
    private String title;
    private boolean publishFlag;
    private String movieImg;
    private String birthday;
    private String preLoadMovieThumb;
    private String animalTypeId;
    private String animalListId;
    private String animalNameId;
    private String zooId;

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getZooName() {
        return zooName;
    }

    public void setZooName(String zooName) {
        this.zooName = zooName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getNextMovieIcon() {
        return nextMovieIcon;
    }

    public void setNextMovieIcon(String nextMovieIcon) {
        this.nextMovieIcon = nextMovieIcon;
    }

    public String getAnimalIdentifyName() {
        return animalIdentifyName;
    }

    public void setAnimalIdentifyName(String animalIdentifyName) {
        this.animalIdentifyName = animalIdentifyName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getAnimalType() {
        return animalType;
    }

    public void setAnimalType(String animalType) {
        this.animalType = animalType;
    }

    public boolean isHorizontalFlag() {
        return horizontalFlag;
    }

    public void setHorizontalFlag(boolean horizontalFlag) {
        this.horizontalFlag = horizontalFlag;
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

    public boolean isLiveFlag() {
        return liveFlag;
    }

    public void setLiveFlag(boolean liveFlag) {
        this.liveFlag = liveFlag;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getZooNameDetail() {
        return zooNameDetail;
    }

    public void setZooNameDetail(String zooNameDetail) {
        this.zooNameDetail = zooNameDetail;
    }

    public RealmList<String> getTags() {
        return tags;
    }

    public void setTags(RealmList<String> tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPublishFlag() {
        return publishFlag;
    }

    public void setPublishFlag(boolean publishFlag) {
        this.publishFlag = publishFlag;
    }

    public String getMovieImg() {
        return movieImg;
    }

    public void setMovieImg(String movieImg) {
        this.movieImg = movieImg;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPreLoadMovieThumb() {
        return preLoadMovieThumb;
    }

    public void setPreLoadMovieThumb(String preLoadMovieThumb) {
        this.preLoadMovieThumb = preLoadMovieThumb;
    }

    public String getAnimalTypeId() {
        return animalTypeId;
    }

    public void setAnimalTypeId(String animalTypeId) {
        this.animalTypeId = animalTypeId;
    }

    public String getAnimalListId() {
        return animalListId;
    }

    public void setAnimalListId(String animalListId) {
        this.animalListId = animalListId;
    }

    public String getAnimalNameId() {
        return animalNameId;
    }

    public void setAnimalNameId(String animalNameId) {
        this.animalNameId = animalNameId;
    }

    public String getZooId() {
        return zooId;
    }

    public void setZooId(String zooId) {
        this.zooId = zooId;
    }

    /**
     * Realm requires a public no-argument constructor on RealmObject subclasses so it can create
     * instances when reading results. Objects built here start with every field at its Java
     * default, including a null tags list.
     */
    public FavoriteRealmObject() {
    }

    /**
     * Every value is read through the source's getters at construction time, so later changes to
     * the source model do not reach this object. The object stays unmanaged until it is written to
     * a Realm.
     */
    public FavoriteRealmObject(MovieModel other) {
        this.movieId = other.getMovieId();
        this.zooName = other.getZooName();
        this.fileName = other.getFileName();
        this.nextMovieIcon = other.getNextMovieIcon();
        this.animalIdentifyName = other.getAnimalIdentifyName();
        this.sex = other.getSex();
        // The timestamps are the movie's own values from the response, not the moment the movie
        // was favorited.
        this.createdAt = other.getCreatedAt();
        this.likeCount = other.getLikeCount();
        this.zooTopUrl = other.getZooTopUrl();
        this.animalType = other.getAnimalType();
        this.horizontalFlag = other.isHorizontalFlag();
        this.updatedAt = other.getUpdatedAt();
        this.animalName = other.getAnimalName();
        this.liveFlag = other.isLiveFlag();
        this.fileUrl = other.getFileUrl();
        this.zooNameDetail = other.getZooNameDetail();
        // The array's elements are passed to the RealmList varargs constructor, which produces a
        // new unmanaged list that shares no storage with the model's array. For example, a tags
        // array of three strings gives a list of size three in the same order.
        this.tags = new RealmList<>(other.getTags());
        this.title = other.getTitle();
        this.publishFlag = other.isPublishFlag();
        this.movieImg = other.getMovieImg();
        this.birthday = other.getBirthday();
        this.preLoadMovieThumb = other.getPreLoadMovieThumb();
        this.animalTypeId = other.getAnimalTypeId();
        this.animalListId = other.getAnimalListId();
        this.animalNameId = other.getAnimalNameId();
        this.zooId = other.getZooId();
    }

    /**
     * Builds a detached MovieModel from the current field values. When this object is managed, the
     * reads go to the Realm, so the call must run while that Realm is open and on the thread that
     * owns it.
     */
    public MovieModel toMovieModel() {
        MovieModel movieModel = new MovieModel();
        movieModel.setMovieId(this.movieId);
        movieModel.setZooName(this.zooName);
        movieModel.setFileName(this.fileName);
        movieModel.setNextMovieIcon(this.nextMovieIcon);
        movieModel.setAnimalIdentifyName(this.animalIdentifyName);
        movieModel.setSex(this.sex);
        movieModel.setCreatedAt(this.createdAt);
        movieModel.setLikeCount(this.likeCount);
        movieModel.setZooTopUrl(this.zooTopUrl);
        movieModel.setAnimalType(this.animalType);
        movieModel.setHorizontalFlag(this.horizontalFlag);
        movieModel.setUpdatedAt(this.updatedAt);
        movieModel.setAnimalName(this.animalName);
        movieModel.setLiveFlag(this.liveFlag);
        movieModel.setFileUrl(this.fileUrl);
        movieModel.setZooNameDetail(this.zooNameDetail);

        // Sizing the target array to tags.size() lets toArray fill it directly, so three tags give
        // the model a three-element array in list order. Tags must be non-null here, so an object
        // made by the no-argument constructor needs setTags called before this conversion.
        String[] stringArray = tags.toArray(new String[tags.size()]);
        movieModel.setTags(stringArray);
        movieModel.setTitle(this.title);
        movieModel.setPublishFlag(this.publishFlag);
        movieModel.setMovieImg(this.movieImg);
        movieModel.setBirthday(this.birthday);
        movieModel.setPreLoadMovieThumb(this.preLoadMovieThumb);
        movieModel.setAnimalTypeId(this.animalTypeId);
        movieModel.setAnimalListId(this.animalListId);
        movieModel.setAnimalNameId(this.animalNameId);
        movieModel.setZooId(this.zooId);

        return movieModel;
    }
}
