/*
 * Turns images downloaded over OkHttp into map markers. ViewImageCallback decodes the response
 * body and uses a bundled drawable when decoding fails. It scales the image to a 60 dp square,
 * stores it in a map shared with the caller under the model's id, and asks GoogleMapHelper to
 * build a small and a large marker, each reported to its own MarkerResponse. FacilityImageCallback
 * decodes the body and, only when that succeeds, passes the unscaled bitmap to
 * createFacilityMaker. Decoding happens on the thread that runs the callback, and GoogleMapHelper
 * posts the map work to the main looper.
 */
package com.lanretix.onezoo.view.zoo.map.google_map_helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.FacilityModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IId;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IName;
import com.lanretix.onezoo.util.ConvertUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ClientCallback {
    public final static String TAG = ClientCallback.class.getSimpleName();

    // 中間アイコンのコールバック
    public static class ViewImageCallback implements Callback {
        private final Context context;
        private final GoogleMap map;
        /**
         * Typed as Object, but onResponse casts it to IId, and to IName for the fallback log and
         * the large marker's label, so the model must implement both interfaces or a
         * ClassCastException is thrown.
         */
        private final Object model;
        /**
         * Shared with the caller and filled with each resized icon under the model's id; a
         * duplicate id overwrites the earlier entry.
         */
        private final Map<Integer, Bitmap> holder;
        private final GoogleMapHelper.MarkerResponse resSmall;
        private final GoogleMapHelper.MarkerResponse resLarge;

        public ViewImageCallback(
                Context context
                , GoogleMap map
                , Object model
                , Map<Integer, Bitmap> holder
                , GoogleMapHelper.MarkerResponse resSmall
                , GoogleMapHelper.MarkerResponse resLarge) {
            this.context = context;
            this.map = map;
            this.model = model;
            this.holder = holder;
            this.resSmall = resSmall;
            this.resLarge = resLarge;
        }

        @Override
        public void onFailure(@NonNull Call call, IOException e) {
            // A failed request is only logged, so this model gets no holder entry and no markers.
            // String.valueOf turns a null message into the text "null".
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        @Override
        public void onResponse(@NonNull Call call, Response response) {
            // With no body, decodeStream receives null and returns null, so a missing body takes
            // the same fallback path as undecodable data.
            Bitmap bitmapTmp = BitmapFactory.decodeStream(response.body() != null ? response.body().byteStream() : null);
            // Closed only after decoding, because decodeStream reads the body stream to its end.
            response.close();
            // Bitmapがnullの場合はviewにバツ印を指定する
            Bitmap bitmap;
            if (bitmapTmp == null) {
                // 取得に失敗した場合：×
                Log.d(TAG, "bitmap " + ((IName)model).getName() + " is null");
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.info_view_close);
            } else {
                bitmap = bitmapTmp;
            }
            // bitmapを60dp角にリサイズ
            int pixel = ConvertUtils.convertDpToPx(context, 60);
            // Both sides are set to the same pixel count, so a non-square image is stretched
            // rather than cropped.
            Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, pixel, pixel, true);

            holder.put(((IId)model).getId(), bitmapResized);
            // One resized bitmap feeds both sizes; true selects the small layout and resSmall, and
            // false selects the large layout and resLarge.
            GoogleMapHelper.createViewMaker(context, bitmapResized, this.map, this.resSmall, true, model);
            GoogleMapHelper.createViewMaker(context, bitmapResized, this.map, this.resLarge, false, model);
        }
    };

    // ショップ情報コールバック
    public static class FacilityImageCallback implements Callback {
        private final Context context;
        private final GoogleMap map;
        private final FacilityModel facility;
        private final GoogleMapHelper.MarkerResponse markerResponse;

        public FacilityImageCallback(
                Context context
                , GoogleMap map
                , FacilityModel facility
                , GoogleMapHelper.MarkerResponse markerResponse) {
            this.context = context;
            this.map = map;
            this.facility = facility;
            this.markerResponse = markerResponse;
        }

        @Override
        public void onFailure(@NonNull Call call, IOException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        @Override
        public void onResponse(@NonNull Call call, Response response) {
            Bitmap bitmapTmp = BitmapFactory.decodeStream(response.body() != null ? response.body().byteStream() : null);
            response.close();
            // Bitmapがnullの場合はマーカーを生成しない
            Bitmap bitmap;
            if (bitmapTmp == null) {
                Log.d(TAG, "facility " + facility.getName() + " is null");
                // Returning here means a facility whose image can't be decoded gets no marker at
                // all, unlike view markers, which use a fallback image.
                return;
            } else {
                // facilityの場合はresize不要
                bitmap = bitmapTmp;
            }
            GoogleMapHelper.createFacilityMaker(context, bitmap, this.map, this.markerResponse, facility);
        }
    }
}
