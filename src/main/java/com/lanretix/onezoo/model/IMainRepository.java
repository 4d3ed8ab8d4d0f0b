package com.lanretix.onezoo.model;

import com.lanretix.onezoo.model.remote_data_source.response_body.CategoryModel;

import java.util.List;

/**
 * メイン画面のデータを取得する処理を宣言するinterface
 */
public interface IMainRepository {

    /**
     * タブ画面の状態を設定する
     *
     * @param tabPosition タブ番号
     */
    void setCurrentTabPosition(int tabPosition);

    /**
     * タブ画面の状態を取得する
     *
     * @return タブ番号
     */
    int getCurrentTabPosition();

    /**
     * カテゴリーの一覧
     *
     * @return カテゴリーリスト
     */
    List<CategoryModel> getCategories();

    /**
     * ログイン状態の取得
     *
     * @return ログイン状態
     */
    String getUserLoginStatus();
}
