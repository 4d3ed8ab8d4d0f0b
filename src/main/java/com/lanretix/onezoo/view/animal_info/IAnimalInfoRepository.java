/*
 * Contract between the animal detail presenter and its data source. Each remote request takes a
 * success callback typed by its result and a failure callback that receives the client's error
 * type, while isLoggedIn answers directly without a callback.
 */
package com.lanretix.onezoo.view.animal_info;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIntroModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendVerifyModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

/**
 * 動物詳細画面・リポジトリのインターフェイス
 */
public interface IAnimalInfoRepository {

    /**
     * Holds one typed result; AnimalInfoRepository adapts these to the client's callbacks with
     * method references.
     */
    interface IApiSuccessCallback<T> {
        void invoke(T result);
    }

    interface IApiFailureCallback {
        void invoke(BaseApiClient.RequestErrorType errorType);
    }

    void getAnimalInfoDetail(String animalNo, IApiSuccessCallback<AnimalInfoDetailModel> callback, IApiFailureCallback errorCallback);

    void getZooList(IApiSuccessCallback<List<ZooModel>> callback, IApiFailureCallback errorCallback);

    void getAnimalNameList(String animalName, IApiSuccessCallback<List<MovieModel>> callback, IApiFailureCallback errorCallback);

    /**
     * AnimalInfoRepository.IApiFailureCallback names the same nested interface, which
     * AnimalInfoRepository inherits by implementing this one.
     */
    void verifyFriend(String friendUserId, IApiSuccessCallback<SessionFriendVerifyModel> callback, AnimalInfoRepository.IApiFailureCallback errorCallback);

    void registerFriend(String friendUserId, IApiSuccessCallback<Boolean> callback, AnimalInfoRepository.IApiFailureCallback errorCallback);

    void getRelatedMovieList(List<String> wordList, IApiSuccessCallback<List<MovieModel>> callback, AnimalInfoRepository.IApiFailureCallback errorCallback);

    void getIntroList(String animalTypeNo, IApiSuccessCallback<List<AnimalIntroModel>> callback, IApiFailureCallback errorCallback);

    boolean isLoggedIn();
}
