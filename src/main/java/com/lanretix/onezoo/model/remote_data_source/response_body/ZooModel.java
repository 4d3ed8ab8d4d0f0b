/*
 * Describes one zoo as plain fields with a getter and a setter each, and no logic; values are
 * stored and returned unchanged. Most fields are strings, while publishFlag is a boolean and
 * videoCount an int.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

/**
 * レスポンスbody（メニュー：動物園情報）
 * ※Json変換用
 */
public class ZooModel {
    /**
     * zooId is a string, so ids are compared by text, and like the other strings it stays null
     * until set.
     */
    private String zooId;            // パートナー動物園ID
    private String zooName;         // 動物園名
    private String zooNameRoman;    // 動物園名（ローマ字）
    /**
     * zooImg and zooSmallImg are separate fields with no fallback between them, so when one is
     * null its getter returns null even if the other is set.
     */
    private String zooImg;          // イメージ画像（iPhone用取得URL）
    private String zooSmallImg;     // イメージ画像（iPhone用取得URL）
    private String zooTopUrl;       // 動物園TOP画像URL
    /**
     * Prefecture and city are kept apart; building a full location means joining them, and either
     * may be null.
     */
    private String zooPrefecture;   // 都道府県
    private String zooCity;         // 市区町村
    private String zooMenuUrl;      // MENUのURL（iPhone用）
    /**
     * Primitive, so an unset zoo reads as false, the same as one set to false.
     */
    private boolean publishFlag;    // 公開・非公開
    private String zooNameDetail;   // 動物園名（詳細）
    /**
     * Null until set, so code reading it must handle the case where no map id is present.
     */
    private String zooMap;          // マップが登録してある場合は、JSONのマップIDを返す
    private String zooStampUrl;
    /**
     * An int that reads 0 until set, so a zoo whose count was never set looks like one with no
     * posts.
     */
    private int videoCount;       // 投稿数

    public String getZooName() {
        return zooName;
    }

    public void setZooName(String zooName) {
        this.zooName = zooName;
    }

    public String getZooTopUrl() {
        return zooTopUrl;
    }

    public void setZooTopUrl(String zooTopUrl) {
        this.zooTopUrl = zooTopUrl;
    }

    public String getZooSmallImg() {
        return zooSmallImg;
    }

    public void setZooSmallImg(String zooSmallImg) {
        this.zooSmallImg = zooSmallImg;
    }

    public String getZooNameDetail() {
        return zooNameDetail;
    }

    public void setZooNameDetail(String zooNameDetail) {
        this.zooNameDetail = zooNameDetail;
    }

    public String getZooImg() {
        return zooImg;
    }

    public void setZooImg(String zooImg) {
        this.zooImg = zooImg;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getZooPrefecture() {
        return zooPrefecture;
    }

    public void setZooPrefecture(String zooPrefecture) {
        this.zooPrefecture = zooPrefecture;
    }

    public String getZooCity() {
        return zooCity;
    }

    public void setZooCity(String zooCity) {
        this.zooCity = zooCity;
    }

    public String getZooMenuUrl() {
        return zooMenuUrl;
    }

    public void setZooMenuUrl(String zooMenuUrl) {
        this.zooMenuUrl = zooMenuUrl;
    }

    public boolean isPublishFlag() {
        return publishFlag;
    }

    public void setPublishFlag(boolean publishFlag) {
        this.publishFlag = publishFlag;
    }

    public String getZooMap() {
        return zooMap;
    }

    public void setZooMap(String zooMap) {
        this.zooMap = zooMap;
    }

    public String getZooStampUrl() {
        return zooStampUrl;
    }

    public void setZooStampUrl(String zooStampUrl) {
        this.zooStampUrl = zooStampUrl;
    }

    public String getZooId() {
        return zooId;
    }

    public void setZooId(String zooId) {
        this.zooId = zooId;
    }

    public String getZooNameRoman() {
        return zooNameRoman;
    }

    public void setZooNameRoman(String zooNameRoman) {
        this.zooNameRoman = zooNameRoman;
    }
}
