/*
 * Carries one explanation result as plain fields with a getter and a setter apiece, and does no
 * work of its own. The result flag sits beside the text and the several image and movie URLs, and
 * nothing here clears or hides those other fields when it is false, so callers read each one
 * separately and each may be null on its own.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

/**
 * レスポンスbody（解説文取得api）
 */
public class OneZooScopeDataModel {
    /**
     * A primitive boolean, so an object whose result was never set reads false, the same as a
     * failed call.
     */
    private boolean result;         // api処理結果
    /**
     * explanationType is a free string; no set of allowed values is enforced here.
     */
    private String explanationType; // 解説種別
    private String animalType;      // 属名
    private String zooName;         // 動物園名
    private String animalName;      // 個体識別名
    private String animalNameId;    // 個体名ID
    private String explanationText; // 解説文
    /**
     * The five URL fields are stored as given, with no check for format or emptiness, so code that
     * loads them must handle null or empty strings.
     */
    private String explanationImgUrl;    // 画像ダウンロードURL
    private String explanationMovieUrl;  // 動画ダウンロードURL
    private String habitatMapImg;   // 生息地イメージ画像ダウンロードURL
    private String extinctionRiskImg;    // 絶滅危惧種区分イメージ画像ダウンロードURL
    private String familyTreeImg;       // 分類系統図イメージ画像ダウンロードURL
    /**
     * Also a primitive boolean, so it reads false until set.
     */
    private boolean alreadyFriendFlag;      // Friendsに登録済みか提案株かのFlag

    /**
     * Each accessor reads or replaces exactly one field, with no conversion or validation.
     */
    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getExplanationType() {
        return explanationType;
    }

    public void setExplanationType(String explanationType) {
        this.explanationType = explanationType;
    }

    public String getAnimalType() {
        return animalType;
    }

    public void setAnimalType(String animalType) {
        this.animalType = animalType;
    }

    public String getZooName() {
        return zooName;
    }

    public void setZooName(String zooName) {
        this.zooName = zooName;
    }

    public String getAnimalName() {
        return animalName;
    }

    public void setAnimalName(String animalName) {
        this.animalName = animalName;
    }

    public String getAnimalNameId() {
        return animalNameId;
    }

    public void setAnimalNameId(String animalNameId) {
        this.animalNameId = animalNameId;
    }

    public String getExplanationText() {
        return explanationText;
    }

    public void setExplanationText(String explanationText) {
        this.explanationText = explanationText;
    }

    public String getExplanationImgUrl() {
        return explanationImgUrl;
    }

    public void setExplanationImgUrl(String explanationImgUrl) {
        this.explanationImgUrl = explanationImgUrl;
    }

    public String getExplanationMovieUrl() {
        return explanationMovieUrl;
    }

    public void setExplanationMovieUrl(String explanationMovieUrl) {
        this.explanationMovieUrl = explanationMovieUrl;
    }

    public String getHabitatMapImg() {
        return habitatMapImg;
    }

    public void setHabitatMapImg(String habitatMapImg) {
        this.habitatMapImg = habitatMapImg;
    }

    public String getExtinctionRiskImg() {
        return extinctionRiskImg;
    }

    public void setExtinctionRiskImg(String extinctionRiskImg) {
        this.extinctionRiskImg = extinctionRiskImg;
    }

    public String getFamilyTreeImg() {
        return familyTreeImg;
    }

    public void setFamilyTreeImg(String familyTreeImg) {
        this.familyTreeImg = familyTreeImg;
    }

    public boolean isAlreadyFriendFlag() {
        return alreadyFriendFlag;
    }

    public void setAlreadyFriendFlag(boolean alreadyFriendFlag) {
        this.alreadyFriendFlag = alreadyFriendFlag;
    }
}
