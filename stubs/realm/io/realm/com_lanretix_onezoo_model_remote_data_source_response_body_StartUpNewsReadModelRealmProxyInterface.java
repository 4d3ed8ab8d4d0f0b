/* Stand-in for the accessor interface that Realm's annotation processor generates for StartUpNewsReadModel. */
package io.realm;

public interface com_lanretix_onezoo_model_remote_data_source_response_body_StartUpNewsReadModelRealmProxyInterface {
    String realmGet$zooNewsId();
    void realmSet$zooNewsId(String value);
    long realmGet$readAt();
    void realmSet$readAt(long value);
}
