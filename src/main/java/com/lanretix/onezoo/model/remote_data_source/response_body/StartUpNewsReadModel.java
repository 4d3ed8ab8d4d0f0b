/*
 * Records that a news item was read, as a Realm object holding the news id and a read time. The id
 * is the primary key, so Realm keeps at most one row per id. Accessors route through realmGet$ and
 * realmSet$ in the same way as in StartUpNewsModel.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_lanretix_onezoo_model_remote_data_source_response_body_StartUpNewsReadModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class StartUpNewsReadModel extends RealmObject
        implements com_lanretix_onezoo_model_remote_data_source_response_body_StartUpNewsReadModelRealmProxyInterface {

    @PrimaryKey
    private String zooNewsId;

    /**
     * readAt is a primitive long, so it reads 0 until set; the class does not convert or check its
     * value.
     */
    private long readAt;                // 既読日時

    public StartUpNewsReadModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getZooNewsId() {
        return realmGet$zooNewsId();
    }

    public void setZooNewsId(String zooNewsId) {
        realmSet$zooNewsId(zooNewsId);
    }

    public long getReadAt() {
        return realmGet$readAt();
    }

    public void setReadAt(long readAt) {
        realmSet$readAt(readAt);
    }

    @Override
    public long realmGet$readAt() {
        return readAt;
    }

    @Override
    public String realmGet$zooNewsId() {
        return zooNewsId;
    }

    @Override
    public void realmSet$readAt(long readAt) {
        this.readAt = readAt;
    }

    @Override
    public void realmSet$zooNewsId(String zooNewsId) {
        this.zooNewsId = zooNewsId;
    }
}
