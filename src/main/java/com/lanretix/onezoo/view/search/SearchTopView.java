package com.lanretix.onezoo.view.search;

import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalTypeModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.TagModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

/**
 * [画面]探す画面 ビュー
 */
public interface SearchTopView {

    // 動物の種類一覧取得処理成功コールバック
    void setAnimalTypeList(List<AnimalTypeModel> animalTypeList);

    // 動物名検索リスト取得処理成功コールバック
    void setAnimalSearchByNameList(List<AnimalInfoDetailModel> animalList);

    // 動物園一覧取得処理成功コールバック
    void setZooList(List<ZooModel> zooList);

    // タグ一覧取得処理成功コールバック
    void setTagList(List<TagModel> tagList);

    // エラーコードのダイアログ表示
    void showErrorCodeDialog(String code);

    // パースエラーのダイアログ表示
    void showDecodingFailedDialog(String code);
}
