/*
 * Callbacks the presenter uses to push results into the animal detail screen: each completed
 * fetch, the friend state, and error or session dialogs.
 */
package com.lanretix.onezoo.view.animal_info;

import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIntroModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

/**
 * 動物詳細画面・ビュー
 */
interface AnimalInfoView {

    void completeAnimalInfo(AnimalInfoDetailModel animalInfo);

    void completeZooInfo(ZooModel animalInfo);

    void completeAnimalMovieList(List<MovieModel> movieList);

    /**
     * Called only once both the animal detail and a matching zoo are known.
     */
    void loadComplete(String animalName,String zooName);

    void showErrorCodeDialog(String errorCode);

    /**
     * Gets the friend state to show, whether it comes from the server or is false when logged out.
     */
    void loadFriend(boolean isRegistered);

    void showFriendDialog();

    void showSessionTimedOutDialog();

    void onCompleteRelatedMovieList(List<MovieModel> movieList);

    void onCompleteIntroList(List<AnimalIntroModel> introList);
}
