package com.lanretix.onezoo.util;

/**
 * エラーコード定義
 *
 */
public final class ErrorCode {

    /** 動画通信失敗エラーコード*/
    public static final String COMMUNICATION_MOVIE = "100";
    /** お気に入り通信失敗エラーコード*/
    public static final String COMMUNICATION_FAVORITE = "110";
    /** フレンド通信失敗エラーコード */
    public static final String COMMUNICATION_FRIEND = "120";
    /** 動物失敗エラーコード*/
    public static final String COMMUNICATION_ANIMAL = "130";
    /** アカウント通信（ゲスト登録、確認、更新）失敗エラーコード */
    public static final String COMMUNICATION_ACCOUNT = "140";
    /** 園内ニュース通信失敗エラーコード */
    public static final String COMMUNICATION_NEWS = "150";
    /** 青空チャット通信失敗エラーコード */
    public static final String COMMUNICATION_SEARCH = "160";
    /** OneZoo取得通信失敗エラーコード */
    public static final String COMMUNICATION_ZOO = "170";
    /** 音声ガイド取得通信失敗エラーコード */
    public static final String COMMUNICATION_VOICE_GUIDE = "180";

    /** 動画解析(JSON)失敗エラーコード */
    public static final String DECODE_MOVIE = "200";
    /** お気に入り解析(JSON)失敗エラーコード */
    public static final String DECODE_FAVORITE = "210";
    /** フレンド解析(JSON)失敗エラーコード */
    public static final String DECODE_FRIEND = "220";
    /** 動物解析(JSON)失敗エラーコード */
    public static final String DECODE_ANIMAL = "230";
    /** アカウント解析(JSON)失敗エラーコード */
    public static final String DECODE_ACCOUNT = "240";
    /** 園内ニュース解析(JSON)失敗エラーコード */
    public static final String DECODE_NEWS = "250";
    /** 青空チャット解析(JSON)失敗エラーコード */
    public static final String DECODE_SEARCH = "260";
    /** OneZoo取得解析(JSON)失敗エラーコード */
    public static final String DECODE_ZOO = "270";
    /** 音声ガイド解析(JSON)失敗エラーコード */
    public static final String DECODE_VOICE_GUIDE = "280";
    /** ゾーンマップ解析(JSON)失敗エラーコード */
    public static final String DECODE_ZOO_MAP = "290";

    /** お気に入り登録エラーコード */
    public static final String REGISTRATION_FAVORITE = "310";

    /** OneZooScopeエラーコード */
    public static final String ONE_ZOO_SCOPE_DESC = "320";

    /** メディア通信失敗エラーコード */
    public static final String MEDIA_ZOO = "470";

    /**
     * コンストラクタ
     */
    private ErrorCode() {

    }
}
