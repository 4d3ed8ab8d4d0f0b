/*
 * Implements the search screen's repository by forwarding each list request to the shared
 * OnezooClient instance. Every method passes the caller's success and failure callbacks on as
 * method references, so results and errors reach the caller unchanged. Holds no state besides its
 * own single instance.
 */
package com.lanretix.onezoo.view.search;

import com.lanretix.onezoo.model.ISearchTopRepository;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalTypeModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.TagModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

/**
 * [画面]探す画面 モデル
 */
public class SearchTopRepository implements ISearchTopRepository {

    private static SearchTopRepository repository;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SearchTopRepository getInstance() {
        if (repository == null) {
            repository = new SearchTopRepository();
        }
        return repository;
    }

    @Override
    public void getAnimalTypeList(IApiSuccessCallback<List<AnimalTypeModel>> success,
                                  IApiFailureCallback failure) {
        // The method references turn the repository callback types into whatever callback types
        // the client method takes, and each one calls invoke on the original.
        OnezooClient.getInstance().getAnimalTypeList(success::invoke, failure::invoke);
    }

    @Override
    public void getAnimalSearchByNameList(IApiSuccessCallback<List<AnimalInfoDetailModel>> success,
                                          IApiFailureCallback failure) {
        OnezooClient.getInstance().getAnimalSearchByNameList(success::invoke, failure::invoke);
    }

    @Override
    public void getZooList(IApiSuccessCallback<List<ZooModel>> success,
                           IApiFailureCallback failure) {
        OnezooClient.getInstance().getZooList(success::invoke, failure::invoke);
    }

    @Override
    public void getTagList(IApiSuccessCallback<List<TagModel>> success,
                           IApiFailureCallback failure) {
        OnezooClient.getInstance().getTagList(success::invoke, failure::invoke);
    }
}
