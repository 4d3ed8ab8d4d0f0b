/*
 * Serves zoo, animal type, movie, intro, stamp-rally and voice-guide data through a lazily created
 * singleton. Each fetch hands the work to the OnezooClient or OnezooStaticJsonClient singleton.
 * Method references adapt this interface's callbacks, so results and error types pass through
 * unchanged. getZooInfo is the exception: it fetches the full zoo list and picks the requested zoo
 * itself. Login state comes only from the user-info preferences and needs no network call.
 */
package com.lanretix.onezoo.model;

import android.content.Context;

import com.lanretix.onezoo.model.local_data_source.shared_preferences.IUserInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooClient;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooStaticJsonClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIntroModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooStampAnimalList;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooVoiceGuideList;

import java.util.List;

public class AnimalTypeRepository implements IAnimalTypeRepository {
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static AnimalTypeRepository repository;

    private final IUserInfoSharedPreference userInfoSharedPreference;

    private AnimalTypeRepository(Context context) {
        // Passes the application context, so the preference singleton gets a context that outlives
        // any single screen.
        userInfoSharedPreference = UserInfoSharedPreference.getInstance(context.getApplicationContext());
    }

    public static AnimalTypeRepository getInstance(Context context) {
        // Only the first caller's context is used. Later calls get the existing instance whatever
        // context they pass.
        if (repository == null) {
            repository = new AnimalTypeRepository(context);
        }

        return repository;
    }

    @Override
    public void getAnimalTypeDetail(String privateToken, String animalTypeId, IApiSuccessCallback<AnimalModel> successCallback, IApiFailureCallback failureCallback) {
        OnezooClient.getInstance().getAnimalTypeDetail(privateToken, animalTypeId, successCallback::invoke, failureCallback::invoke);
    }

    @Override
    public void getZooInfo(String zooId, IApiSuccessCallback<ZooModel> successCallback, IApiFailureCallback failureCallback, IApiUnusedCallback unusedCallback) {
        OnezooClient.getInstance().getZooList(zooList -> {
            // Success here only means the list arrived. A missing zoo goes to unusedCallback
            // rather than failureCallback, which is kept for the client's own failure.
            ZooModel zooModel = findZooData(zooList, zooId);

            if (zooModel == null) {
                unusedCallback.invoke();
            } else {
                successCallback.invoke(zooModel);
            }
        }, failureCallback::invoke);
    }

    /**
     * Scans in order and returns the first zoo whose ID equals zooId, or null for an empty list or
     * no match. For IDs "1","2" and zooId "2" it returns the second entry; for "3" it returns
     * null.
     */
    private ZooModel findZooData(List<ZooModel> zooList, String zooId) {
        for (ZooModel zooModel : zooList) {
            if (zooModel.getZooId().equals(zooId)) {
                return zooModel;
            }
        }

        return null;
    }

    @Override
    public void getNewMovieList(List<String> movieIds,
                                IApiSuccessCallback<List<MovieModel>> successCallback, IApiFailureCallback failureCallback) {
        OnezooClient.getInstance().searchMovies(
                movieIds,
                successCallback::invoke,
                failureCallback::invoke
        );
    }

    @Override
    public void getIntroList(String animalTypeId, IApiSuccessCallback<List<AnimalIntroModel>> successCallback,
                             IApiFailureCallback failureCallback) {
        OnezooClient.getInstance().getAnimalInfoDetailFromAnimalType(animalTypeId,
                successCallback::invoke,
                failureCallback::invoke);
    }

    @Override
    public void getZooStampAnimalList(IApiSuccessCallback<ZooStampAnimalList> successCallback,
                                      IApiFailureCallback failureCallback) {

        // Stamp-rally and voice-guide lists come from the static JSON client, not OnezooClient.
        OnezooStaticJsonClient.getInstance().getZooStampAnimalList(
                successCallback::invoke,
                failureCallback::invoke);
    }

    @Override
    public void getZooVoiceGuideList(IApiSuccessCallback<ZooVoiceGuideList> successCallback,
                                     IApiFailureCallback failureCallback) {

        OnezooStaticJsonClient.getInstance().getZooVoiceGuideList(
                successCallback::invoke,
                failureCallback::invoke);
    }

    @Override
    public boolean isLoggedIn() {
        return userInfoSharedPreference.isLoggedIn();
    }
}
