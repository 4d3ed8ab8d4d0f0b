/*
 * Implements IAnimalInfoRepository by forwarding each request to the shared API client singleton,
 * with method references that adapt the callbacks. The friend calls add the current user id read
 * from UserInfoSharedPreference. registerFriend also adjusts the local friend count based on the
 * mode the server returns before it reports the result. One lazily created instance holds the
 * preference and the count manager.
 */
package com.lanretix.onezoo.view.animal_info;

import android.content.Context;

import com.lanretix.onezoo.model.local_data_source.FriendCountManager;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIntroModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendVerifyModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

/**
 * 動物詳細画面・リポジトリクラス
 */
public class AnimalInfoRepository implements IAnimalInfoRepository {

    /**
     * Created on the first getInstance call; the context from that call builds the dependencies,
     * and later contexts are ignored.
     */
    private static AnimalInfoRepository repository;

    /** ユーザー情報を管理するSharedPreference */
    private UserInfoSharedPreference userInfoPref;

    private FriendCountManager friendCountManager;

    private AnimalInfoRepository(Context context) {
        this.userInfoPref = UserInfoSharedPreference.getInstance(context);
        this.friendCountManager = FriendCountManager.getInstance(context);
    }

    /** インスタンスを取得します。 */
    public static AnimalInfoRepository getInstance(Context context) {
        if (repository == null) {
            repository = new AnimalInfoRepository(context);
        }
        return repository;
    }

    @Override
    public void getAnimalInfoDetail(String animalNo, IApiSuccessCallback<AnimalInfoDetailModel> callback, IApiFailureCallback errorCallback) {
        OnezooClient.getInstance().getAnimalInfoDetail(
                animalNo,
                callback::invoke,
                errorCallback::invoke
        );
    }

    @Override
    public void getZooList(IApiSuccessCallback<List<ZooModel>> callback, IApiFailureCallback errorCallback) {
        OnezooClient.getInstance().getZooList(
                callback::invoke,
                errorCallback::invoke
        );
    }

    @Override
    public void getAnimalNameList(String animalName, IApiSuccessCallback<List<MovieModel>> callback, IApiFailureCallback errorCallback) {
        OnezooClient.getInstance().getAnimalNameList(
                animalName,
                callback::invoke,
                errorCallback::invoke
        );
    }

    @Override
    public void verifyFriend(String friendUserId, IApiSuccessCallback<SessionFriendVerifyModel> callback, IApiFailureCallback errorCallback) {
        // The stored user id is sent together with the friend id.
        String userId = userInfoPref.readUserId();
        OnezooClient.getInstance().verifyFriend(userId, friendUserId, callback::invoke, errorCallback::invoke);
    }

    @Override
    public void registerFriend(String friendUserId, IApiSuccessCallback<Boolean> callback, IApiFailureCallback errorCallback) {
        String userId = userInfoPref.readUserId();
        OnezooClient.getInstance().registerFriend(
                userId,
                friendUserId,
                friend -> {
                    // "create" increments the local friend count and reports true, while "delete"
                    // decrements it and reports false. The count changes before the callback, so
                    // code reacting to the callback sees the new count.
                    String mode = friend.getMode();

                    switch (RegisteredModeType.getType(mode)) {
                        case REGISTERED:
                            friendCountManager.incrementFriendCount();
                            callback.invoke(true);
                            break;
                        case UNREGISTERED:
                            friendCountManager.decrementFriendCount();
                            callback.invoke(false);
                            break;
                        default:
                            break;
                    }
                },
                errorCallback::invoke
        );
    }

    @Override
    public void getRelatedMovieList(List<String> wordList, IApiSuccessCallback<List<MovieModel>> callback, IApiFailureCallback errorCallback) {
        OnezooClient.getInstance().searchMovies(
                wordList,
                callback::invoke,
                errorCallback::invoke
        );
    }

    @Override
    public void getIntroList(String animalTypeId, IApiSuccessCallback<List<AnimalIntroModel>> callback, IApiFailureCallback errorCallback) {
        OnezooClient.getInstance().getAnimalInfoDetailFromAnimalType(
                animalTypeId,
                callback::invoke,
                errorCallback::invoke
        );
    }

    @Override
    public boolean isLoggedIn() {
        return userInfoPref.isLoggedIn();
    }

    private enum RegisteredModeType {
        REGISTERED, UNREGISTERED,;

        /**
         * Any string other than "create" or "delete" throws IllegalArgumentException from inside
         * the client's success callback, and a null mode throws NullPointerException from the
         * switch on a String.
         */
        static RegisteredModeType getType(String mode) {

            switch (mode) {
                case "create":
                    return REGISTERED;
                case "delete":
                    return UNREGISTERED;
                default:
                    throw new IllegalArgumentException("不正な値 : " + mode);
            }
        }
    }
}
