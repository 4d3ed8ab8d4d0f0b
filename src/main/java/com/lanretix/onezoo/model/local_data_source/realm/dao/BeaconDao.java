package com.lanretix.onezoo.model.local_data_source.realm.dao;

import com.lanretix.onezoo.model.remote_data_source.response_body.BeaconModel;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * Database access for Beacon info.
 */
public class BeaconDao {

    private static final String FIELD_NAME_MAJOR = "major";
    private static final String FIELD_NAME_MINOR = "minor";

    @SuppressWarnings("unused")
    private static final String TAG = "BeaconDao";
    private static Realm realm = null;
    /**
     * Created eagerly. The Realm it queries is held in a static field shared by every caller.
     */
    private static BeaconDao beaconDan = new BeaconDao();

    /**
     * Set Operation from database access context by singleton
     */
    private BeaconDao() {
        // コンストラクタをprivateにすることで通常のnewによるインスタンス化を禁止
    }

    /**
     * @return インスタンスの取得 data access instance
     */
    public static BeaconDao getInstance() {
        // A Realm is opened on the first call and again after removeRealmInstance. Realm instances
        // are bound to the thread that opened them, so queries must run on that thread.
        if (BeaconDao.realm == null) {
            // get RealmInstanceDefault.
            BeaconDao.realm = Realm.getDefaultInstance();
        }
        return BeaconDao.beaconDan;
    }

    /**
     * セットされたDBアクセスコンテキストの削除 Delete of database access context Be sure to perform a
     * remove when not in use
     */
    public void removeRealmInstance() {
        if (BeaconDao.realm != null) {
            // After this, getInstance must be called again before selectBeaconId, which reads this
            // field.
            BeaconDao.realm.close();
            BeaconDao.realm = null;
        }
    }

    /**
     * BeaconIDの取得
     *
     * @param major major value.
     * @param minor minor value.
     * @return BeaconID
     */
    public String selectBeaconId(String major, String minor) {
        RealmQuery<BeaconModel> realmQuery = BeaconDao.realm.where(BeaconModel.class);
        realmQuery.equalTo(BeaconDao.FIELD_NAME_MAJOR, major);
        realmQuery.equalTo(BeaconDao.FIELD_NAME_MINOR, minor);

        // Returns null when no beacon has this major and minor. When several match, the first
        // result is used.
        BeaconModel beacon = realmQuery.findFirst();
        return beacon == null ? null : beacon.getBeaconId();
    }
}
