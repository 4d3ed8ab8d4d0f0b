package com.lanretix.onezoo.view.animal_type;

import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIntroModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

/**
 * On success the presenter calls completeAnimalTypeApi, then completeZooInfoApi, then
 * loadCompleteZooActionButtonTask, in that order. A failed animal or zoo request calls
 * showErrorCodeDialog instead, and the chain stops there.
 */
interface AnimalTypeView {

    /**
     * 動物種詳細取得完了時に呼ばれるメソッド
     *
     * @param animalData データ
     */
    void completeAnimalTypeApi(AnimalModel animalData);

    /**
     * 動物園詳細情報取得完了時に呼ばれるメソッド
     *
     * @param zooData データ
     */
    void completeZooInfoApi(ZooModel zooData);

    /**
     * アクションボタン情報の取得完了時に呼ばれるメソッド
     *
     * @param zooData データ
     */
    void loadCompleteZooActionButtonTask(ZooModel zooData, Boolean enableStampRally, Boolean enableVoiceGuide);

    /**
     * エラーダイアログ表示
     *
     * @param errorCode エラーコード
     */
    void showErrorCodeDialog(String errorCode);

    /**
     * 新着動画リストの取得が完了した時に呼び出されます。
     *
     * @param list リスト
     */
    void completeNewMovieList(List<MovieModel> list);

    /**
     * なかま紹介リストの取得が完了した時に呼び出されます。
     *
     * @param list リスト
     */
    void completeIntroList(List<AnimalIntroModel> list);

}
