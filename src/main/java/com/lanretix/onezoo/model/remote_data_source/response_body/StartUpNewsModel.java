/*
 * Stores one news item as a Realm object, so it can be kept in the local database as well as built
 * in memory. Each public getter and setter calls the matching realmGet$ or realmSet$ method, and
 * in this class those read or write the plain field. Going through those methods lets a Realm
 * proxy subclass override them and work on the stored row instead. The constructor attaches the
 * Realm context only when the instance is such a proxy.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import io.realm.RealmObject;
import io.realm.com_lanretix_onezoo_model_remote_data_source_response_body_StartUpNewsModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class StartUpNewsModel extends RealmObject
        implements com_lanretix_onezoo_model_remote_data_source_response_body_StartUpNewsModelRealmProxyInterface {

    private String zooNewsId;
    private String zooName;             // 動物園名
    private String zooNameDetail;       // 動物園名（詳細）
    private String zooNewsImg;          // ニュース画像
    private String zooNewsTitle;        // ニュースタイトル
    private String zooNewsHTML;         // ニュースHTML
    /**
     * createdAt is a long and startUpFlag a boolean, so they read 0 and false until set.
     */
    private long createdAt;                 // 作成日時
    /**
     * newsDate is a separate display string; nothing here derives it from createdAt, so the two
     * can disagree.
     */
    private String newsDate;            // ニュース掲載日文字列
    private boolean startUpFlag;        //  起動時表示フラグ

    /**
     * The instanceof check is false for a plain new StartUpNewsModel, so only proxy instances get
     * a context injected; a plain instance keeps its values in its own fields.
     */
    public StartUpNewsModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * Every public accessor goes through realmGet$ or realmSet$ rather than the field, so that a
     * proxy's overrides are the ones that run; any new accessor should keep that routing.
     */
    public String getZooName() {
        return realmGet$zooName();
    }

    public void setZooName(String zooName) {
        realmSet$zooName(zooName);
    }

    public String getZooNewsImg() {
        return realmGet$zooNewsImg();
    }

    public void setZooNewsImg(String zooNewsImg) {
        realmSet$zooNewsImg(zooNewsImg);
    }

    public String getNewsDate() {
        return realmGet$newsDate();
    }

    public void setNewsDate(String newsDate) {
        realmSet$newsDate(newsDate);
    }

    public String getZooNameDetail() {
        return realmGet$zooNameDetail();
    }

    public void setZooNameDetail(String zooNameDetail) {
        realmSet$zooNameDetail(zooNameDetail);
    }

    public long getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(long createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getZooNewsId() {
        return realmGet$zooNewsId();
    }

    public void setZooNewsId(String zooNewsId) {
        realmSet$zooNewsId(zooNewsId);
    }

    public boolean isStartUpFlag() {
        return realmGet$startUpFlag();
    }

    public void setStartUpFlag(boolean startUpFlag) {
        realmSet$startUpFlag(startUpFlag);
    }



    public String getZooNewsHTML() {
        return realmGet$zooNewsHTML();
    }

    public void setZooNewsHTML(String zooNewsHTML) {
        realmSet$zooNewsHTML(zooNewsHTML);
    }

    public String getZooNewsTitle() {
        return realmGet$zooNewsTitle();
    }

    public void setZooNewsTitle(String zooNewsTitle) {
        realmSet$zooNewsTitle(zooNewsTitle);
    }

    /**
     * These are the plain-object versions: each returns or assigns its field directly, with no
     * null or range checks.
     */
    @Override
    public long realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$newsDate() {
        return newsDate;
    }

    @Override
    public boolean realmGet$startUpFlag() {
        return startUpFlag;
    }

    @Override
    public String realmGet$zooName() {
        return zooName;
    }

    @Override
    public String realmGet$zooNameDetail() {
        return zooNameDetail;
    }

    @Override
    public String realmGet$zooNewsHTML() {
        return zooNewsHTML;
    }

    @Override
    public String realmGet$zooNewsId() {
        return zooNewsId;
    }

    @Override
    public String realmGet$zooNewsImg() {
        return zooNewsImg;
    }

    @Override
    public String realmGet$zooNewsTitle() {
        return zooNewsTitle;
    }

    /**
     * Each setter assigns its argument as given, so null or empty strings are stored unchanged.
     */
    @Override
    public void realmSet$createdAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$newsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    @Override
    public void realmSet$startUpFlag(boolean startUpFlag) {
        this.startUpFlag = startUpFlag;
    }

    @Override
    public void realmSet$zooName(String zooName) {
        this.zooName = zooName;
    }

    @Override
    public void realmSet$zooNameDetail(String zooNameDetail) {
        this.zooNameDetail = zooNameDetail;
    }

    @Override
    public void realmSet$zooNewsHTML(String zooNewsHTML) {
        this.zooNewsHTML = zooNewsHTML;
    }

    @Override
    public void realmSet$zooNewsId(String zooNewsId) {
        this.zooNewsId = zooNewsId;
    }

    @Override
    public void realmSet$zooNewsImg(String zooNewsImg) {
        this.zooNewsImg = zooNewsImg;
    }

    @Override
    public void realmSet$zooNewsTitle(String zooNewsTitle) {
        this.zooNewsTitle = zooNewsTitle;
    }
}
