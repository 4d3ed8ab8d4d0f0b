/*
 * Holds one video record as a plain data object, with a private field, a getter and a setter for
 * each value, and no logic beyond storing and returning them. Values come in through the setters
 * or a JSON converter and go out through the getters, and nothing checks one field against
 * another. Implementing Serializable lets the whole object be written with Java serialization,
 * which works because every field is a String, a String array or a primitive.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import java.io.Serializable;

/**
 * レスポンスbody（動画情報）
 * ※Json変換用
 */
public class MovieModel implements Serializable {
    /**
     * movieId and zooId are strings, so ids are compared by text with equals, not as numbers, and
     * both stay null until set.
     */
    private String movieId;         // 動画ID（api）
    private String zooId;           // 動物園ID（api）
    private String animalType;      // 動物属性（api）
    private String animalName;      // 動物個体名（api）
    private String title;           // 動画タイトル（api）
    private String fileUrl;         // 動画取得URL（api）
    /**
     * May be null or empty; nothing here checks either, so code that loops over the tags must
     * handle both.
     */
    private String[] tags;          // 動画につけられた動物名タグ（api）
    /**
     * Both timestamps are primitive longs, so they read 0 until set and an unset value can't be
     * told apart from a real 0; the class neither converts nor checks them.
     */
    private long createdAt;         // 投稿日時（api）
    private long updatedAt;         // 更新日時（api）
    private String zooName;         // 動物園名（api）
    private String zooNameDetail;   // 動物園詳細名（api）
    private String zooTopUrl;       // 動物園トップURL（api）
    /**
     * Like the other primitives, likeCount starts at 0 and the three flags below start as false,
     * so an unset record looks unpublished, not live and not horizontal.
     */
    private int likeCount;          //Pick数（api）
    private boolean publishFlag;    // 公開・非公開（api）
    private boolean liveFlag;       // ライブフラグ（api）
    private boolean horizontalFlag; // リンク先表示タイプ（api）
    /**
     * These string fields stay null until set, and their getters return them unchanged, so callers
     * must handle null.
     */
    private String sex;             // 動物の性別（iPhone用） ※アニマルサウンド変換用
    private String fileName;        // 動画ファイル名 (アニマルサウンド名) (iPhone用)
    private String animalIdentifyName;  // 動物の個体識別名 (iPhone用)
    private String birthday;        // 誕生日 (iPhone用)
    private String nextMovieIcon;   // 次回上映動物アイコンURL（in_theater内でしか使用しない）

    // Aphabet
    private String movieImg;                // 動画ページ用イメージ画像取得URL（アルファベット）
    /**
     * The alphabet fields are plain strings like the rest; nothing here fills them from animalType
     * or animalName, so each must be set on its own.
     */
    private String preLoadMovieThumb;       // プリロード用サムネイル取得URL（アルファベット）
    private String animalTypeId;            // 属の一覧から選ばれた属を、ひらがなに変換する前の名前（アルファベット）
    private String animalListId;            // 図鑑一覧で選ばれた属のID（アルファベット）
    private String animalNameId;            // 選ばれた個体のID（アルファベット）

    /**
     * Each getter returns its field as stored and each setter overwrites it with no checks, so
     * null, empty or duplicate values pass straight through.
     */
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

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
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

    /**
     * Boolean getters use the is prefix, matching JavaBeans naming, while every other accessor
     * uses get.
     */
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

    public String[] getTags() {
        return tags;
    }

    /**
     * Stores the given array itself, and getTags returns that same array, so later edits to either
     * array also change this object's tags.
     */
    public void setTags(String[] tags) {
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
}
