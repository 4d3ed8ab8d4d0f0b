/*
 * Keeps one start-up news record and per-news read marks in the default Realm. Writes run as
 * asynchronous transactions, while reads query synchronously on the instance opened by the
 * constructor, so a read made right after a write may not see it yet.
 */
package com.lanretix.onezoo.model.local_data_source.realm.dao;

import androidx.annotation.Nullable;

import com.lanretix.onezoo.model.remote_data_source.response_body.StartUpNewsModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.StartUpNewsReadModel;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;

/**
 * DB access for StartUpNews.
 */
public class StartUpNewsReadModelDao {

    private final Realm realm;
    private static final String FIELD_NAME_ZOO_NEWS_ID = "zooNewsId";
    private static final String FIELD_NAME_READ_AT = "readAt";

    public StartUpNewsReadModelDao() {
        realm = Realm.getDefaultInstance();
    }

    /**
     * Deletes every stored StartUpNewsModel before inserting, so at most one is left afterwards;
     * passing null only clears them.
     */
    public void saveStartUpNews(@Nullable StartUpNewsModel model) {
        realm.executeTransactionAsync((r) -> {
            r.delete(StartUpNewsModel.class);
            if (model != null) {
                r.insert(model);
            }
        });
    }

    public StartUpNewsModel getStartUpNews() {
        RealmQuery<StartUpNewsModel> realmQuery = realm.where(StartUpNewsModel.class);
        return realmQuery.findFirst();
    }

    public void setRead(String zooNewsId) {
        realm.executeTransactionAsync((r) -> {
            StartUpNewsReadModel startUpNewsModelRead = new StartUpNewsReadModel();
            startUpNewsModelRead.setZooNewsId(zooNewsId);
            // The current time in milliseconds is above 0, which is what isRead checks with
            // greaterThan.
            startUpNewsModelRead.setReadAt(new Date().getTime());
            r.insertOrUpdate(startUpNewsModelRead);
        });
    }

    public boolean isRead(@Nullable String zooNewsId) {
        if (zooNewsId == null) {
            return false;
        }

        RealmQuery<StartUpNewsReadModel> realmQuery = realm.where(StartUpNewsReadModel.class);
        realmQuery.equalTo(FIELD_NAME_ZOO_NEWS_ID, zooNewsId);
        // Only records whose readAt is above 0 count as read; a record stored with readAt 0 is
        // treated as unread.
        realmQuery.greaterThan(FIELD_NAME_READ_AT, 0);
        return realmQuery.count() > 0;
    }

}
