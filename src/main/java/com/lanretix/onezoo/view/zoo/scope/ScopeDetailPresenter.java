/*
 * Passes the fragment's two requests to the repository and routes each reply to the matching
 * ScopeDetailView method. Detail data goes to showDetailData or failedDetailData, and friend
 * registration goes to successFriendRegister or failedFriendRegister. It keeps no state beyond the
 * view and the repository given at construction.
 */
package com.lanretix.onezoo.view.zoo.scope;

import com.lanretix.onezoo.model.IOneZooScopeRepository;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalFriendRegisterRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.OneZooScopeDataRequest;

class ScopeDetailPresenter {
    private final ScopeDetailView view;
    private final IOneZooScopeRepository repository;

    ScopeDetailPresenter(ScopeDetailView view, IOneZooScopeRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    void getOneZooScopeData(OneZooScopeDataRequest request) {
        repository.getOneZooScopeData(request, (netDat) -> view.showDetailData(netDat),
                (errorType) -> view.failedDetailData(errorType));
    }

    void registerFriend(AnimalFriendRegisterRequest request) {
        repository.registerFriend(request, (netDat) -> view.successFriendRegister(netDat),
                (errorType) -> view.failedFriendRegister(errorType));
    }

}
