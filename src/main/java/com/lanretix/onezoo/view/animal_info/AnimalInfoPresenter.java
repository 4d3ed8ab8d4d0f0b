/*
 * Sits between AnimalInfoView and IAnimalInfoRepository. Each request method calls the repository,
 * passes a success result to the view, and turns a failure type into error-code dialogs.
 * getAnimalInfo caches the animal detail and then starts a zoo-list lookup that caches the
 * matching zoo, and the getters read those caches. Friend actions check login locally before any
 * server call, and makeFriend checks the server state before toggling.
 */
package com.lanretix.onezoo.view.animal_info;

import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 動物詳細画面プレゼンター
 */
class AnimalInfoPresenter {

    private AnimalInfoView view;

    private IAnimalInfoRepository repository;

    /**
     * Set only in the getAnimalInfo success callback; getAnimalName, getAnimalType and
     * getAnimalTypeId dereference it, so they hold only after that callback has run.
     */
    private AnimalInfoDetailModel animalInfo;

    /**
     * Set only when the zoo list holds the zoo id of the animal.
     */
    private ZooModel zooData;


    AnimalInfoPresenter(AnimalInfoView view, IAnimalInfoRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * loadComplete needs both cached values, so it is called only from the zoo callback, which
     * runs after animalInfo has been stored here.
     */
    void getAnimalInfo(String animalNo) {
        repository.getAnimalInfoDetail(animalNo, animalInfo -> { callback: {
            this.animalInfo = animalInfo;

            // 動物園情報取得
            getZooInfo(animalInfo.getZooId());
            // 動物情報が取得できたことを通知
            view.completeAnimalInfo(animalInfo);
        }}, errorType -> { errorCallback: {
            // On DecodingFailed this shows "230" and then also "130"; any other error shows only
            // "130". The other list fetches below follow the same two-step pattern with their own
            // codes.
            switch (errorType) {
                case DecodingFailed:
                    view.showErrorCodeDialog("230");
                    break;
                default:
                    break;
            }
            view.showErrorCodeDialog("130");
        }});
    }

    private void getZooInfo(String zooId) {
        repository.getZooList(zooList -> { callback: {
            // The local name hides the field. If no zoo matches, the field keeps any earlier value
            // and the view gets no zoo or loadComplete call.
            ZooModel zooData = findZooData(zooList, zooId);
            if(zooData!=null) {
                this.zooData = zooData;
                view.completeZooInfo(this.zooData);
                view.loadComplete(this.animalInfo.getAnimalName(), this.zooData.getZooName());
            }
        }}, errorType -> { errorCallback: {
            switch (errorType) {
                case DecodingFailed:
                    view.showErrorCodeDialog("270");
                    break;
                default:
                    break;
            }
            view.showErrorCodeDialog("170");
        }});
    }

    /**
     * A linear scan that returns the first zoo with an equal id, or null when none matches or the
     * list is empty.
     */
    private ZooModel findZooData(List<ZooModel> zooList, String zooId) {
        for (ZooModel data : zooList) {
            if (data.getZooId().equals(zooId)) {
                return data;
            }
        }
        return null;
    }

    void getAnimalMovieList(String animalName) {
        repository.getAnimalNameList(animalName, animalMovieList -> { callback: {
            view.completeAnimalMovieList(animalMovieList);
        }}, (errorType) -> { errorCallback: {
            switch (errorType) {
                case DecodingFailed:
                    view.showErrorCodeDialog("200");
                    break;
                default:
                    break;
            }
            view.showErrorCodeDialog("100");
        }});
    }

    void verifyFriend(String friendId) {

        // 未ログインの場合は処理終了
        if (!repository.isLoggedIn()) {
            view.loadFriend(false);
            return;
        }

        // Each failure shows one dialog: "220" for DecodingFailed, the session dialog for
        // SessionTimedOut, and "120" for anything else.
        repository.verifyFriend(friendId, sessionFriendVerifyModel -> { // callback
            view.loadFriend(sessionFriendVerifyModel.isVerification());
        }, errorType -> { // error callback
            switch (errorType) {
                case DecodingFailed:
                    view.showErrorCodeDialog("220");
                    break;
                case SessionTimedOut:
                    view.showSessionTimedOutDialog();
                    break;
                default:
                    view.showErrorCodeDialog("120");
                    break;
            }
        });
    }

    /**
     * registered is the friend state the screen currently shows. If the server state differs, the
     * view is resynced to the server state instead of toggling; for example, registered true while
     * the server reports false gives loadFriend(false). The toggle happens only when both agree.
     */
    void makeFriend(String friendId, boolean registered) {

        if (!repository.isLoggedIn()) {
            view.showFriendDialog();
            view.loadFriend(false);
            return;
        }

        repository.verifyFriend(friendId, sessionFriendVerifyModel -> {
            boolean verified = sessionFriendVerifyModel.isVerification();
            if (verified != registered) {
                view.loadFriend(!registered);
                return;
            }

            registerFriend(friendId);
        }, errorType -> { // error callback
            switch (errorType) {
                case DecodingFailed:
                    view.showErrorCodeDialog("220");
                    break;
                case SessionTimedOut:
                    view.showSessionTimedOutDialog();
                    break;
                default:
                    view.showErrorCodeDialog("120");
                    break;
            }
        });
    }

    private void registerFriend(String friendId) {
        repository.registerFriend(friendId, isRegistered -> { callback: {
            // The repository reports true when the server created the friendship and false when it
            // deleted it.
            view.loadFriend(isRegistered);
        }}, errorType -> { errorCallback: {
            switch (errorType) {
                case DecodingFailed:
                    view.showErrorCodeDialog("220");
                    break;
                case SessionTimedOut:
                    view.showSessionTimedOutDialog();
                    break;
                default:
                    view.showErrorCodeDialog("120");
                    break;
            }
        }});
    }

    void getRelatedMovieList(List<String> keyWordList) {
        repository.getRelatedMovieList(keyWordList, movieList -> { callback: {
            view.onCompleteRelatedMovieList(movieList);
        }}, (errorType) -> { // error callback
            switch (errorType) {
                case DecodingFailed:
                    view.showErrorCodeDialog("200");
                    break;
                default:
                    break;
            }
            view.showErrorCodeDialog("100");
        });
    }

    void getIntroList(String animalTypeId) {
        repository.getIntroList(animalTypeId, introList -> { callback: {
            view.onCompleteIntroList(introList);
        }}, (errorType) -> { // error callback
            switch (errorType) {
                case DecodingFailed:
                    view.showErrorCodeDialog("200");
                    break;
                default:
                    break;
            }
            view.showErrorCodeDialog("100");
        });
    }

    /**
     * Copying into an ArrayList means the stored object is always an ArrayList, whatever list type
     * the caller passed, and every element must be Serializable or writeObject throws
     * NotSerializableException. The nested finally blocks close the object stream first and the
     * file stream last, so the file is closed even if the constructor or the write throws.
     */
    void outputMovieList(FileOutputStream fileOutputStream, List<MovieModel> originList) throws IOException {
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            try {
                objectOutputStream.writeObject(new ArrayList<>(originList));
            } finally {
                objectOutputStream.close();
            }
        } finally {
            fileOutputStream.close();
        }
    }

    boolean isLoggedIn() {
        return repository.isLoggedIn();
    }

    ZooModel getZooData() {
        return this.zooData;
    }

    String getAnimalName() {
        return this.animalInfo.getAnimalName();
    }

    /**
     * Throws if no matching zoo has been found yet, because zooData is still null.
     */
    String getZooName(){
        return  this.zooData.getZooName();
    }

    String getAnimalType() {
        return this.animalInfo.getAnimalType();
    }

    String getAnimalTypeId() {
        return this.animalInfo.getAnimalTypeId();
    }
}
