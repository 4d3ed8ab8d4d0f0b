/*
 * Drives the loading of the animal type screen through the repository's callback API and reports
 * each result to the AnimalTypeView. getAnimalTypeDetail stores the animal and chains into
 * getZooInfo, which stores the zoo and starts a ZooActionButtonTask. That task waits on the two
 * Futures from getStampRallyInfoTask and getVoiceGuideInfoTask and then calls
 * loadCompleteZooActionButtonTask. The two lookups run on the presenter's own thread pool and read
 * animalData and zooData, so both must be set first. Each failed request is mapped to an
 * error-code dialog, and DecodingFailed gets a code of its own.
 */
package com.lanretix.onezoo.view.animal_type;

import androidx.annotation.NonNull;

import com.lanretix.onezoo.model.IAnimalTypeRepository;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooStampAnimalList;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooVoiceGuideList;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 動物種詳細のプレゼンターです。
 */

class AnimalTypePresenter {
    @NonNull
    private IAnimalTypeRepository repository;
    private AnimalTypeView view;
    /**
     * Copies of the loaded models, which the background lookups compare against by zoo id, type
     * name and type id.
     */
    private AnimalModel animalData;
    private ZooModel zooData;
    /**
     * A cached pool creates threads as needed, so the stamp and voice guide lookups can each block
     * on their own thread at the same time.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    AnimalTypePresenter(@NonNull AnimalTypeView view, @NonNull IAnimalTypeRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * 動物種詳細を取得する
     */
    void getAnimalTypeDetail(String zooName, String animalType) {
        // 動物種の詳細を取得する
        repository.getAnimalTypeDetail(zooName, animalType, animalModel -> {
            // Stored before the view call and before the zoo request so that later steps can read
            // it.
            animalData = animalModel;
            view.completeAnimalTypeApi(animalModel);
            // 登録された動物園の詳細を取得する
            getZooInfo(animalModel.getZooId());
        }, errorType -> {
            // DecodingFailed gets one code and every other error type another; on failure the zoo
            // detail is never requested.
            if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                view.showErrorCodeDialog("230");
            } else {
                view.showErrorCodeDialog("130");
            }
        });
    }

    /**
     * 動物園詳細を取得する
     */
    private void getZooInfo(String zooId) {
        // 動物園詳細を取得する
        repository.getZooInfo(zooId, zooModel -> {
            zooData = zooModel;
            view.completeZooInfoApi(zooModel);
            // Started only here, after both models are stored, which the background lookups rely
            // on.
            new ZooActionButtonTask(this).execute();
        }, errorType -> {
            if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                view.showErrorCodeDialog("270");
            } else {
                view.showErrorCodeDialog("170");
            }
        }, () -> {});
    }

    /**
     * 新着動画リストを取得する
     *
     * @param animalTypeList 動物種リスト
     */
    void getNewMovieList(List<String> animalTypeList) {
        // 動物種をもとに新着動画リストを取得する
        repository.getNewMovieList(animalTypeList, list ->
                view.completeNewMovieList(list), errorType -> {
            // As with the other requests, a failure goes to showErrorCodeDialog, which hides the
            // list.
            if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                view.showErrorCodeDialog("200");
            } else {
                view.showErrorCodeDialog("100");
            }
        });
    }

    /**
     * なかま紹介リストを取得する
     *
     * @param animalTypeId 動物種ID
     */
    void getIntroList(String animalTypeId) {
        // 動物種IDをもとになかま紹介リストを取得する
        repository.getIntroList(animalTypeId, list ->
                        view.completeIntroList(list),
                errorType -> {
                    // Uses the same pair of codes as getAnimalTypeDetail.
                    if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                        view.showErrorCodeDialog("230");
                    } else {
                        view.showErrorCodeDialog("130");
                    }
                });
    }

    // この動物種がスタンプラリー対象かどうかを取得する
    Future<Boolean> getStampRallyInfoTask() {
        // On the pool thread, the repository callback fills a ValueFuture and this thread blocks
        // in get() until one of the two callbacks runs.
        return executorService.submit(() -> {
            ValueFuture<ZooStampAnimalList> future = new ValueFuture<>();
            repository.getZooStampAnimalList(future::set, e -> {
                // エラー時はnullを設定する
                future.set(null);
            });

            ZooStampAnimalList zooStampAnimalList = future.get();
            // A failed request was recorded as null, so it counts as "not in the stamp rally"
            // rather than as an error.
            if (zooStampAnimalList == null) {
                return false;
            }

            // Matches on zoo id first and then on animal type name, and returns true at the first
            // matching name in this zoo's entry.
            for (ZooStampAnimalList.StampAnimalList stampAnimalInfo : zooStampAnimalList.getStampAnimalLists()) {
                //動物園IDが同じ場合のみ動物種名リストを判定する
                if (stampAnimalInfo.getZooId().equals(zooData.getZooId())) {
                    for (String animalTypeName : stampAnimalInfo.getAnimalTypeNameList()) {
                        if (animalTypeName.equals(animalData.getAnimalType())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        });
    }

    // この動物種が音声ガイド対象かどうかを取得する
    Future<Boolean> getVoiceGuideInfoTask() {
        return executorService.submit(() -> {
            ValueFuture<ZooVoiceGuideList> future = new ValueFuture<>();
            repository.getZooVoiceGuideList(future::set, e -> {
                future.set(null);
            });

            ZooVoiceGuideList voiceGuideList = future.get();
            if (voiceGuideList == null) {
                return false;
            }

            for (ZooVoiceGuideList.VoiceGuideList voiceGuideInfo : voiceGuideList.getVoiceGuideList()) {
                //動物園IDが同じ場合のみ動物種IDリストを判定する
                if (voiceGuideInfo.getZooId().equals(zooData.getZooId())) {
                    for (String animalTypeId : voiceGuideInfo.getAnimalTypeIdList()) {
                        // Unlike the stamp rally check, voice guides are matched by animal type
                        // id, not by name.
                        if (animalTypeId.equals(animalData.getAnimalTypeId())) {
                            return true;
                        }
                    }
                }

            }
            return false;
        });
    }

    void loadCompleteZooActionButtonTask(Boolean stampRallyEnable, Boolean voiceGuideEnable) {
        // Passes the stored zooData along with both flags, so the view receives all three
        // together.
        view.loadCompleteZooActionButtonTask(zooData, stampRallyEnable, voiceGuideEnable);
    }

    // ログイン状態
    boolean isLoggedIn() {
        return repository.isLoggedIn();
    }

}
