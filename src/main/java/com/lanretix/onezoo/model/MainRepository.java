/*
 * Serves the main screen from local storage only, with no network calls. Categories are read from
 * Realm rows, which SplashRepository.setupCategories writes, and converted back to CategoryModel.
 * The selected tab and the login status pass straight through UserInfoSharedPreference. One shared
 * instance is built from the application context.
 */
package com.lanretix.onezoo.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CategoryRealmModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.CategoryModel;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class MainRepository implements IMainRepository {

    /**
     * The static field keeps only the application context taken in the constructor, not the
     * context passed by the caller.
     */
    @SuppressLint("StaticFieldLeak")
    private static MainRepository repository = null;
    public static MainRepository getInstance(Context context) {
        if (repository == null) {
            repository = new MainRepository(context);
        }
        return repository;
    }

    private Context appContext;
    UserInfoSharedPreference userInfoPref;

    private MainRepository(Context context) {
        appContext = context.getApplicationContext();
        userInfoPref = UserInfoSharedPreference.getInstance(appContext);
    }

    @Override
    public List<CategoryModel> getCategories() {

        RealmDao realmDao = RealmDao.getInstance();
        // The list keeps the order of the query results; an empty table gives an empty list.
        RealmResults<CategoryRealmModel> results = realmDao.selectData(CategoryRealmModel.class);

        List<CategoryModel> categoryModels = new ArrayList<>();

        for (CategoryRealmModel realmModel : results) {
            categoryModels.add(realmModel.toCategoryModel());
        }

        return categoryModels;
    }

    @Override
    public void setCurrentTabPosition(int position) {
        // Stored in preferences, so later getCurrentTabPosition calls read the same value back.
        userInfoPref.writeTabPosition(position);
    }

    @Override
    public int getCurrentTabPosition() {
        return userInfoPref.readTabPosition();
    }

    @Override
    public String getUserLoginStatus() {
        return userInfoPref.getLoginStatus();
    }
}
