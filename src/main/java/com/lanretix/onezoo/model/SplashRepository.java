/*
 * Runs the startup data loading. Each connect method calls either OnezooClient or the static JSON
 * client, stores the response locally (in Realm, preferences, count managers or an in-memory
 * settings manager), then forwards the model to the success callback. Calls tied to a user first
 * check for a stored user id; without one, they clear or zero the related local data and fire the
 * unused callback without sending a request. Some error types also reset local state: a session
 * time-out logs out or drops favorites, and a NoData reply clears the start-up URL or zeroes
 * counts. It also sets Repro profile attributes, exposes lazy terms-agreement suppliers and
 * records the first launch time.
 */
package com.lanretix.onezoo.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.FavoriteCountManager;
import com.lanretix.onezoo.model.local_data_source.FriendCountManager;
import com.lanretix.onezoo.model.local_data_source.ZooScopeSettingsManager;
import com.lanretix.onezoo.model.local_data_source.clean_share_image.ShareImageCleaner;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CategoryRealmModel;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CommentRealmModel;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.FavoriteRealmObject;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.zoo_geocode.ZooGeocodeRealmObject;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.AgreementInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.FirstLaunchDateTimeSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.SharedPreferenceSupplier;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooClient;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooStaticJsonClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AppVersionModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.BeaconModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.CategoryModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ImportantInfoModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.UserPaymentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.UserStatusModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooGeocode;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooScopeSettingsModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteListModel;
import com.lanretix.onezoo.util.ImportantInfoUtil;
import com.lanretix.onezoo.util.notificaiton.NotificationUtil;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SplashRepository implements ISplashRepository {

    @SuppressLint("StaticFieldLeak")
    private static SplashRepository repository = null;
    /**
     * Creates the instance lazily; contexts passed after the first call are ignored.
     */
    public static SplashRepository getInstance(Context context) {

        if (repository == null) {
            repository = new SplashRepository(context);
        }

        return repository;
    }

    /**
     * Kept exactly as given. It is used for string resources, preferences, count managers,
     * notification state and cache cleanup.
     */
    private Context context;
    private UserInfoSharedPreference userInfoPref;

    private SplashRepository(Context context) {
        this.context = context;
        this.userInfoPref = UserInfoSharedPreference.getInstance(context);
    }

    @Override
    public void removeShareImageCache() {
        final ShareImageCleaner cleaner = new ShareImageCleaner();
        cleaner.removeCacheFiles(context);
    }

    /**
     * A null stored user id marks a user who never registered. The user-specific connect methods
     * use this check to skip their request.
     */
    private boolean isUnregisteredUser() {
        return userInfoPref.readUserId() == null;
    }

    @Override
    public void connectVersionUp(IApiSuccessCallback<AppVersionModel> successCallback, IApiFailureCallback errorCallback) {
        // Both outcomes pass straight through; nothing is stored locally.
        OnezooStaticJsonClient.getInstance().getAppVersionUpInfo(
                successCallback::invoke,
                errorCallback::invoke
        );
    }

    @Override
    public void connectVersionUpForAuMarket(IApiSuccessCallback<AppVersionModel> successCallback, IApiFailureCallback errorCallback) {
        OnezooStaticJsonClient.getInstance().getAppVersionUpInfoForAuMarket(
                successCallback::invoke,
                errorCallback::invoke
        );
    }

    @Override
    public void connectUserPayment(IApiSuccessCallback<UserPaymentModel> successCallback,
                                   IApiFailureCallback failureCallback,
                                   IApiUnusedCallback unusedCallback) {

        // Without a user id there is nothing to ask the server for, so the caller gets the unused
        // callback and no request is made.
        if (isUnregisteredUser()) {
            unusedCallback.invoke();
            return;
        }

        OnezooClient.getInstance().getUserPayment(userInfoPref.readUserId(), userPaymentModel -> {
            // The payment flag and max play time are written before the callback, so the listener
            // reads fresh values from preferences.
            userInfoPref.writeUserPayment(userPaymentModel.getUserPaymentFlag());
            userInfoPref.writePlayMaxTime(userPaymentModel.getMaxPlayTime());
            successCallback.invoke(userPaymentModel);

        }, errorType -> {
            // Only a session time-out switches the stored state to logged out; other errors keep
            // it. Failure is reported in both cases.
            if (errorType == BaseApiClient.RequestErrorType.SessionTimedOut) {
                userInfoPref.changeToLoggedOutState();
            }
            failureCallback.invoke(errorType);
        });
    }

    @Override
    public void connectCategoriesApi(ISplashRepository.IApiSuccessCallback<List<CategoryModel>> successCallback,
                                     ISplashRepository.IApiFailureCallback errorCallback) {

        OnezooClient.getInstance().getCategoryTab(categoryModels -> {
            // setupCategories mutates the received list. The caller therefore gets the list with
            // the two local categories inserted and sorted.
            setupCategories(categoryModels);
            successCallback.invoke(categoryModels);
        }, errorCallback::invoke);
    }

    /**
     * Inserts two locally defined tabs whose name, text and position come from string resources,
     * sorts the list, and saves it to Realm. Each position string is parsed as an int and used as
     * both the insertion index and the sort value. For example, a position "0" puts that entry at
     * the front before sorting. The index must lie within 0..size or List.add throws, and a
     * non-numeric string makes parseInt throw.
     */
    private void setupCategories(List<CategoryModel> categoryModels) {

        String recommendCategory = context.getString(R.string.category_recommend_category);
        String recommendText = context.getString(R.string.category_recommend_text);
        int recommendSortStr = Integer.parseInt(context.getString(R.string.category_recommend_sort));

        categoryModels.add(recommendSortStr,
                new CategoryModel(recommendCategory, recommendText, recommendSortStr));

        String newCategoryStr = context.getString(R.string.category_new_category);
        String newCategoryText = context.getString(R.string.category_new_text);
        int newSortStr = Integer.parseInt(context.getString(R.string.category_new_sort));

        // This index counts the entry inserted just above, so the list is one longer here than
        // when the response arrived.
        categoryModels.add(newSortStr,
                new CategoryModel(newCategoryStr, newCategoryText, newSortStr));

        // Sorting after both inserts means the final order comes from CategoryModel's compareTo,
        // not from the insertion indices.
        Collections.sort(categoryModels);

        List<CategoryRealmModel> realmModels = categories2Realms(categoryModels);
        RealmDao.getInstance().insertData(realmModels);
    }

    private List<CategoryRealmModel> categories2Realms(List<CategoryModel> categoryModels) {

        List<CategoryRealmModel> realmModels = new ArrayList<>();

        for (CategoryModel categoryModel : categoryModels) {
            realmModels.add(new CategoryRealmModel(categoryModel));
        }

        return realmModels;
    }

    @Override
    public void connectFavoriteList(IApiSuccessCallback<SessionFavoriteListModel> successCallback,
                                    IApiFailureCallback failureCallback,
                                    IApiUnusedCallback unusedCallback) {

        if (isUnregisteredUser()) {
            // With no user, the local favorites table is emptied, so no stored favorites remain.
            RealmDao.getInstance().removeAll(FavoriteRealmObject.class);
            unusedCallback.invoke();
            return;
        }

        OnezooClient.getInstance().getFavoriteList(userInfoPref.readUserId(),
                sessionFavoriteListModel -> {
                    // Movies from the response are converted and inserted into Realm before the
                    // callback runs.
                    RealmDao.getInstance().insertData(movies2Realms(sessionFavoriteListModel.getMovies()));
                    successCallback.invoke(sessionFavoriteListModel);
                },
                errorType -> {
                    // Only a timed-out session removes the stored favorites; other errors leave
                    // them in place.
                    if (errorType == BaseApiClient.RequestErrorType.SessionTimedOut) {
                        RealmDao.getInstance().removeAll(FavoriteRealmObject.class);
                    }
                    failureCallback.invoke(errorType);
                });
    }

    private List<FavoriteRealmObject> movies2Realms(List<MovieModel> movieModels) {

        List<FavoriteRealmObject> realmObjects = new ArrayList<>();

        for (MovieModel movieModel : movieModels) {
            realmObjects.add(new FavoriteRealmObject(movieModel));
        }

        return realmObjects;
    }

    @Override
    public void connectBeaconModels(IApiSuccessCallback<List<BeaconModel>> successCallback,
                                    IApiFailureCallback errorCallback) {

        OnezooClient.getInstance().getBeaconList(beaconModels -> {
            // The beacon models are inserted into Realm exactly as returned, without a conversion
            // step.
            RealmDao.getInstance().insertData(beaconModels);
            successCallback.invoke(beaconModels);
        }, errorCallback::invoke);
    }

    @Override
    public void connectImportantInfoApi(IApiSuccessCallback<ImportantInfoModel> successCallback,
                                        IApiFailureCallback errorCallback) {

        // Created before the request so both callbacks share the same helper.
        final ImportantInfoUtil util = new ImportantInfoUtil(context);

        OnezooStaticJsonClient.getInstance().getImportantInfo(infoModel -> {
            // A response without a URL leaves any previously saved URL in place; only a NoData
            // error clears it.
            if (infoModel.getInfoUrl() != null) {
                util.saveStartUpUrl(infoModel.getInfoUrl());
            }
            successCallback.invoke(infoModel);

        }, errorType -> {
            if (errorType == BaseApiClient.RequestErrorType.NoData) {
                // Saving null clears the start-up URL when the server reports no data. Other
                // errors keep the previous value.
                util.saveStartUpUrl(null);
            }
            errorCallback.invoke(errorType);
        });
    }

    @Override
    public void connectCommentListApi(IApiSuccessCallback<List<CommentModel>> successCallback,
                                      IApiFailureCallback errorCallback) {

        // Same request as LoginRepository.connectCommentList, but it builds Realm rows with the
        // CommentRealmModel(CommentModel) constructor.
        OnezooClient.getInstance().getComment(userInfoPref.readUserPayment(),
                userInfoPref.isLoggedIn(),
                commentModels -> {
                    List<CommentRealmModel> realmModels = comments2Realms(commentModels);
                    // Replaces the comment table's contents with the converted list.
                    RealmDao.getInstance().updateDataInTable(CommentRealmModel.class, realmModels);
                    successCallback.invoke(commentModels);
                },
                errorCallback::invoke);
    }

    private List<CommentRealmModel> comments2Realms(List<CommentModel> models) {

        List<CommentRealmModel> realmModels = new ArrayList<>();

        for (CommentModel model : models) {
            realmModels.add(new CommentRealmModel(model));
        }

        return realmModels;
    }

    @Override
    public void connectUserStatusApi(IApiSuccessCallback<UserStatusModel> successCallback,
                                     IApiFailureCallback failureCallback,
                                     IApiUnusedCallback unusedCallback) {

        // Fetched up front because the unregistered branch, the success callback and the NoData
        // path all write both counts.
        final FriendCountManager friendCountManager = FriendCountManager.getInstance(context);
        final FavoriteCountManager favoriteCountManager = FavoriteCountManager.getInstance(context);

        if (isUnregisteredUser()) {
            // An unregistered user gets zero friends and favorites, and no request is sent.
            friendCountManager.setFriendCount(0);
            favoriteCountManager.setFavoriteCount(0);
            unusedCallback.invoke();
            return;
        }

        OnezooClient.getInstance().getUserStatus(userInfoPref.readUserId(),
                userStatusModel -> {
                    friendCountManager.setFriendCount(userStatusModel.getFriendCount());
                    favoriteCountManager.setFavoriteCount(userStatusModel.getFavoriteCount());
                    successCallback.invoke(userStatusModel);
                },
                errorType -> {

                    // Only NoData zeroes the counts; other errors keep the last stored values.
                    if (errorType == BaseApiClient.RequestErrorType.NoData) {
                        friendCountManager.setFriendCount(0);
                        favoriteCountManager.setFavoriteCount(0);
                    }

                    failureCallback.invoke(errorType);
                });
    }

    @Override
    public void connectZooGeoCodeApi(IApiSuccessCallback<List<ZooGeocode>> successCallback, IApiFailureCallback errorCallback) {
        OnezooStaticJsonClient.getInstance().getZooGeocode(zooGeocode -> {

            // Each geocode is wrapped in a Realm object and inserted before the callback runs.
            List<ZooGeocodeRealmObject> zooGeocodeRealmObjects = zooGeoCodes2Realms(zooGeocode);

            RealmDao.getInstance().insertData(zooGeocodeRealmObjects);

            successCallback.invoke(zooGeocode);

        }, errorCallback::invoke);
    }

    private List<ZooGeocodeRealmObject> zooGeoCodes2Realms(List<ZooGeocode> zooGeocodes) {

        List<ZooGeocodeRealmObject> zooGeocodeRealmObjects = new ArrayList<>();

        for (ZooGeocode zooGeocode : zooGeocodes) {
            zooGeocodeRealmObjects.add(new ZooGeocodeRealmObject(zooGeocode));
        }

        return zooGeocodeRealmObjects;
    }

    @Override
    public void connectZooScopeSettingsApi(IApiSuccessCallback<List<ZooScopeSettingsModel>> successCallback,
                                           IApiFailureCallback errorCallback) {
        OnezooStaticJsonClient.getInstance().getZooScopeSettings(zooScopeSettings -> {
            // The settings are kept in ZooScopeSettingsManager rather than written to Realm.
            ZooScopeSettingsManager.getInstance().setZooScopeSettingsList(zooScopeSettings);
            successCallback.invoke(zooScopeSettings);
        }, errorCallback::invoke);
    }

    @Override
    public void setReproUserProfile() {

        // Sets five string attributes: OS name, API level as a decimal, a fixed version string,
        // notification permission as ON or OFF, and the payment status text from preferences.
        NotificationUtil util = new NotificationUtil(context);
        String pushNotificationEnabled = util.areNotificationsEnabled() ? "ON" : "OFF";
        String userPaymentStatus = userInfoPref.getUserPaymentStatus();

        Repro.setStringUserProfile("OS", "Android");
        Repro.setStringUserProfile("OSVer.", String.valueOf(Build.VERSION.SDK_INT));
        Repro.setStringUserProfile("\u30a2\u30d7\u30eaVer.", "2.9.5");
        Repro.setStringUserProfile("OS\u5074\u306ePUSH\u901a\u77e5\u8a31\u8afe", pushNotificationEnabled);
        Repro.setStringUserProfile("\u4f1a\u54e1\u30b9\u30c6\u30fc\u30bf\u30b9", userPaymentStatus);
    }

    @Override
    public SharedPreferenceSupplier<Boolean> isAgreeTerms() {

        // Returns a supplier instead of the value, so the preference is read each time the
        // supplier is invoked, not when this method runs.
        return () -> {
            AgreementInfoSharedPreference preference = AgreementInfoSharedPreference.getInstance(context);
            return preference.isAgreedTerms();
        };
    }

    @Override
    public SharedPreferenceSupplier<Integer> agreeUpdatedTermsVersion() {

        // Read lazily in the same way, giving the terms version the user agreed to as of the call.
        return () -> {
            AgreementInfoSharedPreference preference = AgreementInfoSharedPreference.getInstance(context);
            return preference.getAgreedTermsVersion();
        };
    }

    @Override
    public void saveFirstLaunchDateTime() {
        FirstLaunchDateTimeSharedPreference preference = FirstLaunchDateTimeSharedPreference.getInstance(context);
        preference.writeFirstLaunchDateTime();
    }
}
