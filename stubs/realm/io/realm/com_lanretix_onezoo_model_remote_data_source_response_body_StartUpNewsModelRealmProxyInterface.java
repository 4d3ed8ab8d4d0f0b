/* Stand-in for the accessor interface that Realm's annotation processor generates for StartUpNewsModel. */
package io.realm;

public interface com_lanretix_onezoo_model_remote_data_source_response_body_StartUpNewsModelRealmProxyInterface {
    String realmGet$zooNewsId();
    void realmSet$zooNewsId(String value);
    String realmGet$zooName();
    void realmSet$zooName(String value);
    String realmGet$zooNameDetail();
    void realmSet$zooNameDetail(String value);
    String realmGet$zooNewsImg();
    void realmSet$zooNewsImg(String value);
    String realmGet$zooNewsTitle();
    void realmSet$zooNewsTitle(String value);
    String realmGet$zooNewsHTML();
    void realmSet$zooNewsHTML(String value);
    long realmGet$createdAt();
    void realmSet$createdAt(long value);
    String realmGet$newsDate();
    void realmSet$newsDate(String value);
    boolean realmGet$startUpFlag();
    void realmSet$startUpFlag(boolean value);
}
