/*
 * Shows a favorite button whose selected state reflects whether the current movie id is among the
 * favorites stored in Realm; taps are passed to an external listener rather than handled here.
 * setMovieId stores the id and immediately runs checkFavoriteMovie, which reads the login and
 * movie-limit flags from UserInfoSharedPreference and then compares the id with every stored
 * favorite. When a favorite is found while the host MainActivity reports the recommend position,
 * the check also sends a Repro add-to-wishlist event, so each such call sends one event.
 */
package com.lanretix.onezoo.view.common.view_movie.view_nikukyuu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.FavoriteRealmObject;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.view.top.MainActivity;

import io.realm.RealmResults;
import io.repro.android.Repro;
import io.repro.android.tracking.AddToWishlistProperties;

import java.util.ArrayList;
import java.util.List;

public class NikukyuuFavoriteButtonView extends ConstraintLayout {

    private final static String TAG = NikukyuuFavoriteButtonView.class.getSimpleName();

    private OnClickFavoriteListener listener;
    private String movieId;

    TextView favoriteImageButton;

    public NikukyuuFavoriteButtonView(Context context) {
        this(context, null);
    }

    public NikukyuuFavoriteButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public NikukyuuFavoriteButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this
        // ConstraintLayout, so findViewById on the next line can resolve the button.
        LayoutInflater.from(context).inflate(R.layout.item_nikukyuu_button_favorite, this, true);
        favoriteImageButton = findViewById(R.id.nikukyuu_favorite_button);
        // One color state list tints both the label and its drawables, so selected, enabled and
        // disabled states change the text and icon colors together.
        updateTint(favoriteImageButton, getResources().getColorStateList(R.color.text_selector_tint_nikukyuu_button));
        favoriteImageButton.setOnClickListener(view -> onClickFavoriteButton());
    }

    public void setListener(OnClickFavoriteListener listener) {
        this.listener = listener;
    }

    /**
     * Tints the text and each non-null compound drawable with the same list, then sets the array
     * back so the view shows the tinted drawables; null slots stay empty.
     */
    private void updateTint(TextView textView, ColorStateList color) {
        textView.setTextColor(color);

        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable d : drawables) {
            if (d != null) {
                DrawableCompat.setTintList(d, color);
            }
        }
        // getCompoundDrawables always returns four slots (left, top, right, bottom), so indexes 0
        // to 3 are always present.
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * 保存済みのmovieIdリスト内に存在しているかチェック処理
     */
    public void checkFavoriteMovie() {
        UserInfoSharedPreference userInfoSharedPreference = UserInfoSharedPreference.getInstance(getContext());

        // A logged-out user still gets an enabled, unselected button, so a tap still reaches the
        // listener.
        if (!userInfoSharedPreference.isLoggedIn()) {
            favoriteImageButton.setEnabled(true);
            favoriteImageButton.setSelected(false);
            return;
        }

        boolean isMovieLimited = userInfoSharedPreference.isMovieLimited();
        if (isMovieLimited && !userInfoSharedPreference.isLoggedIn()) {
            // ログインしていない場合は無効状態に
            favoriteImageButton.setEnabled(false);
            return;
        } else if (isMovieLimited && movieId == null) {
            //動画がなければお気に入りを無効
            favoriteImageButton.setEnabled(false);
            return;
        } else {
            favoriteImageButton.setEnabled(true);
        }


        // Rebuilt from Realm on every check, so the result follows whatever is stored at that
        // moment.
        final List<MovieModel> list = getFavoriteList();

        if (null == list) {
            favoriteImageButton.setSelected(false);
            return;
        }

        if (list.size() <= 0) {
            favoriteImageButton.setSelected(false);
            return;
        }

        // Example: with movieId "m1" and stored favorites for "m0" and "m1", the loop matches the
        // second entry and the button turns selected.
        if (isFavorite(movieId, list)) {
            favoriteImageButton.setSelected(true);
            Context context = getContext();
            if (!(context instanceof MainActivity)) {
                return;
            }
            MainActivity mainActivity = (MainActivity) context;
            // The event is only sent when the host is a MainActivity in its recommend position;
            // any other host just gets the selected state.
            if (!mainActivity.isRecommendPosition()) {
                return;
            }
            Repro.trackAddToWishlist(new AddToWishlistProperties());
            return;
        }

        favoriteImageButton.setSelected(false);
    }

    /**
     * MovieModelリスト内にmovieIdが存在しているかチェック処理
     *
     * @param id    チェックする動画のid
     * @param movie 保存済みのお気に入り動画のリスト
     * @return true: 存在している false: 存在していない
     */
    private boolean isFavorite(final String id, final List<MovieModel> movie) {
        for (final MovieModel m : movie) {
            // A null id never matches, so a missing movie id leaves the button unselected.
            if (id != null && id.equals(m.getMovieId())) return true;
        }
        return false;
    }

    /**
     * お気に入りリストを取得
     */
    private List<MovieModel> getFavoriteList() {
        RealmResults<FavoriteRealmObject> realmList = RealmDao.getInstance().selectData(FavoriteRealmObject.class);
        List<MovieModel> list = new ArrayList<>();
        // Each Realm row is converted with toMovieModel, so the comparison works on MovieModel ids
        // only.
        for (final FavoriteRealmObject data : realmList) {
            list.add(data.toMovieModel());
        }

        return list;
    }

    /**
     * ムービーIDを設定
     *
     * @param movieId 設定するムービーID
     */
    public void setMovieId(final String movieId) {
        // Setting the id re-runs the check right away, so callers only need this one call to
        // refresh the button.
        this.movieId = movieId;
        checkFavoriteMovie();
    }

    /**
     * お気に入りボタンをクリック時の動作
     */
    private void onClickFavoriteButton() {
        // With no listener set, taps do nothing.
        if (listener != null) {
            listener.onClickFavoriteButton(this);
        }
    }

    /**
     * お気に入りボタンクリックイベント
     */
    public interface OnClickFavoriteListener {
        void onClickFavoriteButton(View view);
    }
}
