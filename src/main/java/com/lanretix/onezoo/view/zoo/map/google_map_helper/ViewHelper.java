/*
 * Drives the map fragment's bottom info sheet and its route-mode controls through the fragment's
 * data binding. The public slidein first fills the sheet for an animal or a shop. It then animates
 * the root to constraints cloned from the open layout; slideout does the same with the close
 * layout and an optional transition. updateToNormalMap and updateToRouteMap switch between two
 * opposite sets of visible controls, and setDistanceAndTime fills the route summary.
 * TransitionAdapteer gives empty listener methods so callers can override only the ones they need.
 */
package com.lanretix.onezoo.view.zoo.map.google_map_helper;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.transition.Transition;
import android.transition.TransitionManager;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.FragmentGoogleMapBinding;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.ShopInfoModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.google_map.LegModel;

import java.util.Locale;

public class ViewHelper {

    // スタンプなしを表す値
    private static final int NO_STAMP = -1;

    // CASE A：下部の情報シートをスライドイン
    // 動物・ショップに応じて情報シートを更新してから表示する
    public static void slidein(Context context,
                               FragmentGoogleMapBinding binding,
                               IModel model) {

        // Model types other than Animal and ShopInfo return before the animation, so the sheet
        // neither changes nor opens.
        switch (model.getModelType()) {
            case Animal: {
                updateAnimalInfo(context, binding, (AnimalModel) model);
                break;
            }
            case ShopInfo: {
                updateShopInfo(context, binding, (ShopInfoModel) model);
                break;
            }
            default:
                return;
        }
        // The content is filled before the animation starts, so the sheet slides in already
        // showing the new model.
        slidein(context, binding);
    }

    // CASE A：下部の情報シートをスライドイン
    private static void slidein(Context context,
                                FragmentGoogleMapBinding binding) {
        // 下部の情報シートをスライドイン
        ConstraintSet slideinSet = new ConstraintSet();
        // The constraints are copied from another layout resource, so binding.root must be a
        // ConstraintLayout whose view ids match that layout.
        slideinSet.clone(context, R.layout.fragment_google_map_open);
        // beginDelayedTransition must come before applyTo; in the other order the constraint
        // change would jump instead of animating.
        TransitionManager.beginDelayedTransition(binding.root);
        slideinSet.applyTo(binding.root);
    }

    // CASE A：下部の情報シートをスライドアウト
    public static void slideout(Context context,
                                FragmentGoogleMapBinding binding) {
        // A null transition makes TransitionManager use its default transition.
        slideout(context, binding, null);
    }
    public static void slideout(Context context,
                                FragmentGoogleMapBinding binding,
                                Transition transition) {
        // 下部の情報シートをスライドアウト
        ConstraintSet slideoutSet = new ConstraintSet();
        slideoutSet.clone(context, R.layout.fragment_google_map_close);
        TransitionManager.beginDelayedTransition(binding.root, transition);
        slideoutSet.applyTo(binding.root);
    }

    // CASE Aの動物の処理内容
    private static void updateAnimalInfo(Context context,
                                         FragmentGoogleMapBinding binding,
                                         AnimalModel animalModel) {
        // 動物用のボタン設定

        // 下部の情報シートの動物名・エリア更新
        binding.infoName.setText(animalModel.getProperties().getName());
        binding.infoSub.setText(animalModel.getProperties().getArea());

        // 下部の情報シート内のボタン(動画/スタンプ/スコープ)の有効or無効
        boolean movie = animalModel.getProperties().isVideo();
        // Any stamp value other than -1 enables the stamp button, including 0.
        boolean stamp = animalModel.getProperties().getStamp() != NO_STAMP;
        boolean scope = animalModel.getProperties().isScope();

        // Each button's icon and label are switched with it, so all three always share one enabled
        // state.
        binding.buttonMovie.setEnabled(movie);
        binding.buttonMovieIcon.setEnabled(movie);
        binding.buttonMovieText.setEnabled(movie);

        binding.buttonStamp.setEnabled(stamp);
        binding.buttonStampIcon.setEnabled(stamp);
        binding.buttonStampText.setEnabled(stamp);

        binding.buttonScope.setEnabled(scope);
        binding.buttonScopeIcon.setEnabled(scope);
        binding.buttonScopeText.setEnabled(scope);

        // ボタンの表示切り替え
        binding.buttonShowAnimalInfo.setVisibility(VISIBLE);
        binding.buttonMoveSite.setVisibility(GONE);
        binding.textInfo.setVisibility(GONE);
        binding.infoButtons.setVisibility(VISIBLE);

        int radius = context.getResources().getDimensionPixelSize(R.dimen.image_corner_radius);
        // The placeholder shows until the thumbnail loads, and the same corner radius is used for
        // animals and shops.
        Glide.with(context)
                .load(animalModel.getProperties().getThumbnail())
                .apply(new RequestOptions()
                        .transforms(new RoundedCorners(radius))
                        .placeholder(R.drawable.default_background))
                .into(binding.infoImage);
    }

    // CASE Aのショップの処理内容
    private static void updateShopInfo(Context context,
                                       FragmentGoogleMapBinding binding,
                                       ShopInfoModel shopInfoModel) {
        // ショップ用のボタン設定
        // 下部の情報シートの店舗名・場所更新
        binding.infoName.setText(shopInfoModel.getProperties().getName());
        binding.infoSub.setText(shopInfoModel.getProperties().getPlace());

        // 下部の情報シート内のボタン(詳細)の表示or非表示
        binding.buttonShowAnimalInfo.setVisibility(GONE);
        binding.buttonMoveSite.setVisibility(VISIBLE);
        binding.textInfo.setVisibility(VISIBLE);
        binding.infoButtons.setVisibility(GONE);

        // The description goes into textInfo, which only this shop branch makes visible.
        binding.textInfo.setText(shopInfoModel.getProperties().getDescription());

        int radius = context.getResources().getDimensionPixelSize(R.dimen.image_corner_radius);
        Glide.with(context)
                .load(shopInfoModel.getThumbnail())
                .apply(new RequestOptions()
                        .transforms(new RoundedCorners(radius))
                        .placeholder(R.drawable.default_background))
                .into(binding.infoImage);
    }

    /**
     * Restores the filter and animal-list controls and hides the route summary and end button;
     * updateToRouteMap does the exact reverse.
     */
    public static void updateToNormalMap(FragmentGoogleMapBinding binding) {
        binding.distanceAndTime.setVisibility(GONE);
        binding.buttonRouteEnd.setVisibility(GONE);
        binding.filter.filterRoot.setVisibility(VISIBLE);
        binding.buttonZooAnimalList.setVisibility(VISIBLE);
    }

    public static void updateToRouteMap(FragmentGoogleMapBinding binding) {
        binding.distanceAndTime.setVisibility(VISIBLE);
        binding.buttonRouteEnd.setVisibility(VISIBLE);
        binding.filter.filterRoot.setVisibility(GONE);
        binding.buttonZooAnimalList.setVisibility(GONE);
    }

    public static void setDistanceAndTime(LegModel leg, FragmentGoogleMapBinding binding) {
        // 距離と所要時間を表示する
        String distanceAndTime = String.format(Locale.JAPAN, "距離：%s ／ 所要時間：%s",
                leg.getDistance().getText(), leg.getDuration().getText());
        binding.distanceAndTimeText.setText(distanceAndTime);
    }

    /**
     * Every method is empty, so subclasses override only the callbacks they use.
     */
    public static class TransitionAdapteer implements Transition.TransitionListener {
        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {

        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    }
}
