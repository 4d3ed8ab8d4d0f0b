/*
 * Implements IOneZooScopeRepository by forwarding each call to the OnezooClient singleton. Lambdas
 * adapt the client's success and failure callbacks to the repository's own callback interfaces. It
 * keeps no state beyond its single instance, so results reach callers only through the callbacks
 * they pass in.
 */
package com.lanretix.onezoo.view.zoo.scope;

import com.lanretix.onezoo.model.IOneZooScopeRepository;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooClient;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalFriendRegisterRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.OneZooScopeDataRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.OneZooScopeDataModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendRegisterModel;

public class OneZooScopeRepository implements IOneZooScopeRepository {

    /**
     * Created lazily by getInstance on first use and returned on every later call.
     */
    private static OneZooScopeRepository repository;

    public static OneZooScopeRepository getInstance() {
        if (repository == null) {
            repository = new OneZooScopeRepository();
        }
        return repository;
    }

    @Override
    public void getAnimalIndividual(AnimalIndividualRequest request, IApiSuccessCallback<AnimalIndividualModel> success, IApiFailureCallback failure) {
        OnezooClient.getInstance().getAnimalIndividual(request,
                (result) -> success.invoke(result),
                (type) -> failure.invoke(type)
        );
    }

    @Override
    public void getOneZooScopeData(OneZooScopeDataRequest request, IApiSuccessCallback<OneZooScopeDataModel> success, IApiFailureCallback failure) {
        OnezooClient.getInstance().getOneZooScopeData(request,
                (result) -> success.invoke(result),
                (type) -> failure.invoke(type)
        );
    }

    @Override
    public void registerFriend(AnimalFriendRegisterRequest request, IApiSuccessCallback<SessionFriendRegisterModel> success, IApiFailureCallback failure) {
        // The client takes the user id and animal name id rather than the request object, so only
        // these two fields of the request are sent.
        OnezooClient.getInstance().registerFriend(request.getUserId(), request.getAnimalNameId(),
                (result) -> success.invoke(result),
                (type) -> failure.invoke(type)
        );
    }
}
