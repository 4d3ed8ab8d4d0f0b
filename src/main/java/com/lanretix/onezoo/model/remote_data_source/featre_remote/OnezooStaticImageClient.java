/*
 * Downloads map tile PNG images from a static host as raw bytes, one blocking request per tile. A
 * single eagerly created instance builds a Retrofit proxy for the nested TileApi interface in its
 * private constructor, using the Retrofit that the base class's getRetrofit returns for the tile
 * base URL. getTile fills the path template with the zoo id, zoom and x/y indexes, runs the call
 * on the calling thread and hands back the body bytes, or null.
 */
package com.lanretix.onezoo.model.remote_data_source.featre_remote;

import android.annotation.SuppressLint;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Cloudfront上のstatic画像APIを利用するAPIClientクラス
 */
public class OnezooStaticImageClient extends BaseApiClient {
    // 基底URL(末尾に/を付与すること)
    private static final String STATIC_TILE_BASE_URL = "https://static-cdn.example/";

    // Log name
    @SuppressLint("unused")
    private static final String TAG = OnezooStaticImageClient.class.getSimpleName();

    /**
     * Created during class initialization, so the Retrofit setup in the constructor runs once and
     * every caller shares the same proxy.
     */
    private static OnezooStaticImageClient instance = new OnezooStaticImageClient();
    public static OnezooStaticImageClient getInstance() {
        return instance;
    }

    // API Interface
    public interface TileApi {
        /**
         * The path is relative, with no leading slash, so Retrofit resolves it under the base URL;
         * for example, zoo "abc" at zoom 17 with x 3 and y 5 requests zoo/abc/tile/17/3/5.png.
         */
        @GET("zoo/{name}/tile/{zoom}/{x}/{y}.png")
        Call<ResponseBody> getTile(
                @Path("name") String zooNameId,
                @Path("zoom") int zoom,
                @Path("x") int x,
                @Path("y") int y
        );
    }

    // API実行用Interface
    private final TileApi tileInterface;

    private OnezooStaticImageClient() {
        // APIinterfaceオブジェクト生成
        Retrofit retrofit = getRetrofit(STATIC_TILE_BASE_URL);
        tileInterface = retrofit.create(TileApi.class);
    }

    /**
     * Mapタイル画像の取得(同期通信)
     * @param zooNameId : 動物園NameId
     * @param zoom : ズーム
     * @param x : X
     * @param y : Y
     * @return : タイル画像(byteの配列)。失敗した場合はnull
     */
    public byte[] getTile(String zooNameId, int zoom, int x, int y) {
        byte[] result = null;
        try {
            Call<ResponseBody> call = tileInterface.getTile(
                    zooNameId,
                    zoom,
                    x,
                    y
            );
            // execute() blocks until the response arrives, so this must not be called on the
            // Android main thread, where network I/O is refused.
            Response<ResponseBody> response = call.execute();
            // Retrofit gives a null body() for non-2xx responses, so an HTTP error status returns
            // null instead of the bytes of an error page.
            ResponseBody body = response.body();
            if (body == null) return result;
            // bytes() reads the whole image into memory and closes the body.
            result = body.bytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
