package com.lanretix.onezoo.model.local_data_source.realm.dao;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

/**
 * The type Realm dao. Base class to realm database manipulation.
 */
public class RealmDao {
    @SuppressWarnings("unused")
    private static final String TAG = "RealmDao";
    private static RealmDao realmDao = new RealmDao();
    /**
     * One Realm shared by every caller, opened on the first getInstance call and bound to that
     * thread.
     */
    private static Realm realm = null;

    /**
     * Instantiates a new Realm dao.
     */
    protected RealmDao() {
        // Suppress normal instantiation by making constructor protected
    }

    /**
     * @return Instance of Realm dao
     */
    public static RealmDao getInstance() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        return realmDao;
    }

    /**
     * Insert data to realm.
     *
     * @param objList the object list to be inserted.
     */
    public void insertData(final List<? extends RealmObject> objList) {
        // copyToRealmOrUpdate replaces rows that have the same primary key, so the classes in the
        // list need a primary key.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(objList));
    }

    /**
     * Updates data in specified realm table. If there already exists a target
     * data, delete it and update with new data.
     *
     * @param clazz   The specified realm table.
     * @param objList the object list to be inserted.
     */
    public void updateDataInTable(final Class<? extends RealmObject> clazz, final List<? extends RealmObject> objList) {
        // Delete and insert share one transaction, so readers see either the old rows or the new
        // ones, never an empty table in between.
        realm.executeTransaction(r -> {
            RealmQuery<? extends RealmObject> realmQuery = r.where(clazz);
            if (realmQuery != null) {
                r.delete(clazz);
            }
            r.insert(objList);
        });
    }


    /**
     * Select data from realm.
     *
     * @param clazz the class to be selected.
     * @return realm results.
     */
    public <T extends RealmObject> RealmResults<T> selectData(Class<T> clazz) {
        // The results are live and follow later writes to the shared Realm.
        return realm.where(clazz).findAll();
    }

    /**
     * Delete realm table.
     *
     * @param clazz the specified realm table.
     */
    public void removeAll(final Class<? extends RealmObject> clazz) {
        // Removes every row of the class in one transaction.
        realm.executeTransaction(r -> r.delete(clazz));
    }
}
