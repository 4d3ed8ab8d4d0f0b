/*
 * Holds one voice-guide entry as plain string fields with a getter and a setter each, and no
 * logic. Values are stored and returned unchanged, so any matching or formatting is left to
 * callers.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

/**
 * レスポンスbody（音声ガイド情報）
 * ※Json変換用
 */
public class VoiceGuideModel {

    /**
     * Every field is a String with no default, so each getter returns null until its setter runs.
     */
    private String zooId;
    private String zooName;
    /**
     * beaconId is stored apart from uuid, major and minor; nothing here keeps it in step with
     * them.
     */
    private String beaconId;
    private String uuid;
    /**
     * major and minor are strings, so "1" and "01" count as different values under equals and
     * would need parsing for a numeric match.
     */
    private String major;
    private String minor;
    /**
     * voice, guideImg, animalIcon and zooMapUrl are taken as given, with no format or emptiness
     * check.
     */
    private String voice;
    private String guideTitle;
    private String animalIcon;
    /**
     * animalFamily, animalOrder, animalTypeId and animalType are independent strings; nothing here
     * keeps them consistent with each other.
     */
    private String animalFamily;
    private String animalOrder;
    private String animalTypeId;            // 属の一覧から選ばれた属を、ひらがなに変換する前の名前
    private String animalType;
    private String animalTypeExplanation;

    private String guideImg;
    private String zooMapUrl;


    /**
     * The accessors are not in field order, and getZooName sits at the end, but each pair only
     * reads or replaces one field.
     */
    public String getZooId() {
        return zooId;
    }

    public void setZooId(String zooId) {
        this.zooId = zooId;
    }


    public String getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getGuideTitle() {
        return guideTitle;
    }

    public void setGuideTitle(String guideTitle) {
        this.guideTitle = guideTitle;
    }


    public String getAnimalIcon() {
        return animalIcon;
    }

    public void setAnimalIcon(String animalIcon) {
        this.animalIcon = animalIcon;
    }

    public String getAnimalFamily() {
        return animalFamily;
    }

    public void setAnimalFamily(String animalFamily) {
        this.animalFamily = animalFamily;
    }

    public String getAnimalOrder() {
        return animalOrder;
    }

    public void setAnimalOrder(String animalOrder) {
        this.animalOrder = animalOrder;
    }

    public String getAnimalTypeId() {
        return animalTypeId;
    }

    public void setAnimalTypeId(String animalTypeId) {
        this.animalTypeId = animalTypeId;
    }

    public String getAnimalType() {
        return animalType;
    }

    public void setAnimalType(String animalType) {
        this.animalType = animalType;
    }

    public String getAnimalTypeExplanation() {
        return animalTypeExplanation;
    }

    public void setAnimalTypeExplanation(String animalTypeExplanation) {
        this.animalTypeExplanation = animalTypeExplanation;
    }

    public String getGuideImg() {
        return guideImg;
    }

    public void setGuideImg(String guideImg) {
        this.guideImg = guideImg;
    }

    public String getZooMapUrl() {
        return zooMapUrl;
    }

    public void setZooMapUrl(String zooMapUrl) {
        this.zooMapUrl = zooMapUrl;
    }

    public String getZooName() {
        return zooName;
    }

    public void setZooName(String zooName) {
        this.zooName = zooName;
    }
}
