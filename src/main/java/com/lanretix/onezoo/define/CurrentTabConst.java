/*
 * Constants for the main screen's tabs: their index numbers, two keys for saved state, and an enum
 * for which kind of empty-movie page to show.
 */
package com.lanretix.onezoo.define;

/**
 * MainActivityの選択しているタブ情報を保持するための定数クラス
 */
public final class CurrentTabConst {

    // 動物園ニュース
    public static final int ONE_ZOO_NEWS_TAB = 1;
    // とも
    public static final int FRIEND_TAB = 3;
    //タブ選択状態の保存用Key
    public static final String KEY_CURRENT_TAB = "KEY_MOVIE_TAB";
    public static final String KEY_DATA_SETTING_CHANGED = "KEY_DATA_SETTING_CHANGED";

    /**
     * Indices run 0 to 4 in this order: movie, news, favorite, friend, new movie.
     */
    public static final int MOVIE_TAB = 0;

    public static final int FAVORITE_TAB = 2;

    public static final int NEW_MOVIE_TAB = 4;

    public enum NoMoviePageType {
        FAVORITE,
        FRIEND,
        NEW,
        OTHER
    }
}
