/*
 * Loads the search screen's four lists through the repository and passes each result to the view.
 * Each load method is independent and may be called in any order. The view is called only from
 * inside the repository's callbacks, once per request. On failure, a DecodingFailed error type
 * shows the decoding dialog and any other error type shows the error-code dialog, each with a
 * fixed code string per list. The animal-type and animal-name lists share the same pair of codes.
 */
package com.lanretix.onezoo.view.search;

import com.lanretix.onezoo.model.ISearchTopRepository;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;

/**
 * [画面]探す画面 プレゼンター
 */
class SearchTopPresenter {

    private SearchTopView view;
    private ISearchTopRepository repository;

    SearchTopPresenter(SearchTopView view, ISearchTopRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    // 動物の種類一覧
    void getAnimalTypeList() {
        repository.getAnimalTypeList((animalTypeList) -> {
            view.setAnimalTypeList(animalTypeList);
        }, (errorType) -> {
            // Only DecodingFailed is told apart, so every other error type falls through to the
            // same error-code dialog.
            if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                view.showDecodingFailedDialog("230");
            } else {
                view.showErrorCodeDialog("130");
            }
        });
    }

    // 動物名検索リスト
    void getAnimalSearchByNameList() {
        repository.getAnimalSearchByNameList((animalSearchByNameList) -> {
            view.setAnimalSearchByNameList(animalSearchByNameList);
        }, (errorType) -> {
            if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                view.showDecodingFailedDialog("230");
            } else {
                view.showErrorCodeDialog("130");
            }
        });
    }

    // 動物園一覧
    void getZooList() {
        repository.getZooList((zooList) -> {
            view.setZooList(zooList);
        }, (errorType) -> {
            if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                view.showDecodingFailedDialog("270");
            } else {
                view.showErrorCodeDialog("170");
            }
        });
    }

    // タグ一覧
    void getTagList() {
        repository.getTagList((tagList) -> {
            view.setTagList(tagList);
        }, (errorType) -> {
            if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                view.showDecodingFailedDialog("260");
            } else {
                view.showErrorCodeDialog("160");
            }
        });
    }
}
