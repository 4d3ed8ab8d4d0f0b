/*
 * Shows a heart "like" button with a like counter for one movie. setMovieModel must be called
 * before the view is used: it supplies the count, ids and titles that the tap handler, the counter
 * and the server calls read. A tap swaps in the filled heart, adds one to the displayed count,
 * plays a short wobble animation twice, and sends the like to the server through AnimalApiClient,
 * retrying once. For a logged-in user it also asks the server whether the user has applied for the
 * animal and, if not, opens ThanksHeartActivity. Touches from logged-out users are swallowed in
 * dispatchTouchEvent. The shown count survives rotation through SavedState.
 */
package com.lanretix.onezoo.view.common.view_movie.view_nikukyuu.like_button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.common.view_movie.view_nikukyuu.like_button.thanks_heart.ThanksHeartActivity;
import com.lanretix.onezoo.view.top.MainActivity;

import io.repro.android.Repro;

/**
 * ニクッキュウ ハートボタン
 */
public class NikukyuuLikeButtonView extends ConstraintLayout {
    private final static String TAG = NikukyuuLikeButtonView.class.getSimpleName();

    /**
     * The unselected heart is shown from init; the filled one replaces it after a tap in
     * changeLikeHeartState.
     */
    private Bitmap heartImageBitmap;            // ハートイメージ
    private Bitmap heartSelectedImageBitmap;    // ハートイメージ（カラー塗りつぶし）

    private ImageView heartImageView;           // ハートのImageView

    private TextView likeCountTextView;         // いいね数表示

    private MovieModel movieModel;              // 動画情報

    Context context;

    /* ==============================
     *  アニメーション関係
     * ============================== */
    private static final float DEFAULT_ANIMATION_END_VALUE_FROM = 1.1f;
    /**
     * Every step's target scale is relative to 1.0; the last two steps return both axes to 1.0 so
     * the heart ends at its normal size.
     */
    private static final float DEFAULT_ANIMATION_END_VALUE_TO = 1.0f;
    private static final float DEFAULT_ANIMATION_SCALE_TO = 0.9f;
    /**
     * In milliseconds for each of the six steps, so one pass takes 300 ms.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 50;

    private AnimatorSet animationPuruPuru;       // プルプルアニメーション
    /**
     * Counts finished passes of the wobble; the end listener restarts the set while this stays
     * below 2.
     */
    private int count = 0;

    /* ==============================
     *  その他
     * ============================== */
    private static final int DEFAULT_BEGIN_INDEX = 0;
    private static final int RIGHT_THREE_DELETE = 3;
    /**
     * Counts from this value on are shortened with a "K" suffix; 9999 is the largest count shown
     * in full.
     */
    private static final int CHECK_LIMIT_COUNT = 10000;

    public NikukyuuLikeButtonView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public NikukyuuLikeButtonView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public NikukyuuLikeButtonView(Context context) {
        this(context, null);
    }

    /**
     * 初期化
     *
     * @param context context
     */
    public void initView(final Context context) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_nikukyuu_button_like, this);
        heartImageView = findViewById(R.id.heart_image_view);

        heartImageBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.ic_nikukyuu_like_heart);
        heartImageView.setImageBitmap(heartImageBitmap);

        int width = heartImageBitmap.getWidth();
        int height = heartImageBitmap.getHeight();

        heartSelectedImageBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.ic_nikukyuu_like_heart_selected);
        // The filled heart is scaled to the plain heart's size so swapping bitmaps does not change
        // the image size.
        heartSelectedImageBitmap = Bitmap.createScaledBitmap(heartSelectedImageBitmap, width, height, false);

        // ImageButton
        ImageButton imageButton = findViewById(R.id.nikukyuu_like_image_button);

        UserInfoSharedPreference userInfoSharedPreference = UserInfoSharedPreference.getInstance(context);
        // Logged-out users on a movie-limited account see a greyed, disabled button; otherwise the
        // button stays enabled and logged-out touches are blocked in dispatchTouchEvent instead.
        if (userInfoSharedPreference.isMovieLimited() && !userInfoSharedPreference.isLoggedIn()) {
            // ログインしていない場合は無効状態に
            imageButton.setColorFilter(ContextCompat.getColor(context, R.color.disabled));
            imageButton.setEnabled(false);
        }

        imageButton.setOnClickListener(v -> onClickLikeImageButton());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 親から動画情報を取得
     *
     * @param movieModel いいねボタンの動画情報
     */
    public void setMovieModel(final MovieModel movieModel) {
        this.movieModel = movieModel;
        // ここでmovieModelからデータを取得しUI反映させる
        setLikeCount(movieModel.getLikeCount());
    }

    /**
     * 「いいね」数をセットする
     *
     * @param count 「いいね」数
     */
    private void setLikeCount(final int count) {
        // The counter view is only looked up here, so getCurrentLikeCount, countUpLikeCount and
        // state restore expect setMovieModel to have run first.
        likeCountTextView = findViewById(R.id.like_count_text_view);
        likeCountTextView.setText(String.valueOf(checkLimitLikeCount(count)));
    }

    /**
     * 現在の「いいね」数を取得
     *
     * @return いいね数
     */
    public String getCurrentLikeCount() {
        return (String) likeCountTextView.getText();
    }

    /**
     * ハートボタンのタッチ時の動きを定義
     */
    private void onClickLikeImageButton() {

        // The thanks dialog check only runs for movies that carry an animal name.
        if (!TextUtils.isEmpty(movieModel.getAnimalName())) {
            showHeartDialog();
        }

        // The order here gives immediate feedback: the heart and count change locally before the
        // server request is sent, and its result does not change them.
        changeLikeHeartState(true);
        countUpLikeCount();
        startAnimationPURUPURU();
        // Resetting the pass counter after starting lets the new set play twice even if an earlier
        // tap had already used up passes.
        count = 0;

        sendLikeButtonEvent();

        Context context = getContext();
        if (!(context instanceof MainActivity)) {
            return;
        }

        // The GA label joins the title with the count shown after the increment, e.g. "Title-43"
        // when the count was 42.
        GATracker.getInstance()
                .sendEvent("【click】動画トップ",
                        "ハートボタンをクリック",
                        movieModel.getTitle() + "-" + likeCountTextView.getText().toString());

        MainActivity mainActivity = (MainActivity) context;
        if (mainActivity.isRecommendPosition()) {
            Repro.track("【タップ】おすすめ_♡ハート");
        }
    }

    /**
     * 数字のインクリメントを行う
     */
    private void countUpLikeCount() {
        // The displayed text is the source of truth when it is a plain number; e.g. "42" becomes
        // 43.
        final String currentLikeCount = (String) likeCountTextView.getText();
        if (currentLikeCount != null) {
            int likeCount;
            try {
                // A shortened value such as "12K" fails to parse, so the exact count stored in
                // movieModel is used instead, e.g. 12345 becomes 12346.
                likeCount = (Integer.parseInt(currentLikeCount) + 1);
            } catch (NumberFormatException e) {
                // 「K」表記の場合は動画情報の数から加算する
                likeCount = movieModel.getLikeCount() + 1;
            }
            likeCountTextView.setText(checkLimitLikeCount(likeCount));
            // Storing the new count back in movieModel keeps the next "K" fallback accurate across
            // repeated taps.
            movieModel.setLikeCount(likeCount);
        }
    }

    /**
     * 「いいね」数をチェックし、表示上限（9999）を超えている場合は、後ろ3桁を切捨てて「K」をつける
     *
     * @param count 「いいね」数
     * @return 変換後の「いいね」数文字列
     */
    private String checkLimitLikeCount(final int count) {
        // Example: 12345 gives "12345", its last three digits are cut leaving "12", and "12K" is
        // returned; 9999 is returned as "9999".
        if (count >= CHECK_LIMIT_COUNT) {
            final String countStr = String.valueOf(count);
            final String countStrCut = countStr.substring(DEFAULT_BEGIN_INDEX, (countStr.length() - RIGHT_THREE_DELETE));
            return countStrCut + "K";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * ハート画像のアニメーション
     */
    private void startAnimationPURUPURU() {

        // アニメーション実行中であれば、一旦中断してから
        if (animationPuruPuru != null && animationPuruPuru.isRunning()) {
            // Listeners are removed before cancel because cancel also ends the set, and the old
            // end listener would otherwise restart it.
            animationPuruPuru.removeAllListeners();
            animationPuruPuru.cancel();
        }

        final ObjectAnimator scaleOutYInAnim1 = ObjectAnimator.ofFloat(heartImageView, "scaleY", DEFAULT_ANIMATION_END_VALUE_FROM);
        scaleOutYInAnim1.setDuration(DEFAULT_ANIMATION_DURATION);

        final ObjectAnimator scaleOutXInAnim1 = ObjectAnimator.ofFloat(heartImageView, "scaleX", DEFAULT_ANIMATION_SCALE_TO);
        scaleOutXInAnim1.setDuration(DEFAULT_ANIMATION_DURATION);

        final ObjectAnimator scaleInYOutAnim1 = ObjectAnimator.ofFloat(heartImageView, "scaleY", DEFAULT_ANIMATION_SCALE_TO);
        scaleInYOutAnim1.setDuration(DEFAULT_ANIMATION_DURATION);

        final ObjectAnimator scaleInXOutAnim1 = ObjectAnimator.ofFloat(heartImageView, "scaleX", DEFAULT_ANIMATION_END_VALUE_FROM);
        scaleInXOutAnim1.setDuration(DEFAULT_ANIMATION_DURATION);

        final ObjectAnimator scaleOutYInAnim2 = ObjectAnimator.ofFloat(heartImageView, "scaleY", DEFAULT_ANIMATION_END_VALUE_TO);
        scaleOutYInAnim2.setDuration(DEFAULT_ANIMATION_DURATION);

        final ObjectAnimator scaleInXOutAnim2 = ObjectAnimator.ofFloat(heartImageView, "scaleX", DEFAULT_ANIMATION_END_VALUE_TO);
        scaleInXOutAnim2.setDuration(DEFAULT_ANIMATION_DURATION);

        animationPuruPuru = new AnimatorSet();
        // Steps run one after another: squeeze X, stretch Y, stretch X, squeeze Y, then both axes
        // back to 1.0.
        animationPuruPuru.playSequentially(scaleOutXInAnim1, scaleOutYInAnim1, scaleInXOutAnim1, scaleInYOutAnim1, scaleInXOutAnim2, scaleOutYInAnim2);
        animationPuruPuru.start();
        // The listener is added after start, which still works because the set only ends after its
        // 300 ms of steps.
        animationPuruPuru.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The pre-increment makes the first end restart the set and the second end stop
                // it, giving two passes in total.
                if (++count < 2) {
                    animationPuruPuru.start();
                }
            }
        });

    }

    /**
     * いいねボタンのイベントを送信する
     */
    public void sendLikeButtonEvent() {
        sendLikeButtonEvent(true);
    }

    private void sendLikeButtonEvent(final boolean retry) {
        String animalId = movieModel.getAnimalNameId();
        String movieId = movieModel.getMovieId();
        String animalType = movieModel.getAnimalTypeId();
        // Any result other than Success or NoData sends the same request again once, with the
        // same ids.
        AnimalApiClient.getInstance().registerNiceCounter(animalId, movieId, animalType, (payload, code) -> {
            // A callback arriving with no context does nothing, retry included.
            if (getContext() == null) return;
            switch (code) {
                case Success:
                case NoData:
                    break;
                default:
                    if (retry) {
                        sendLikeButtonEvent(false);
                    }
                    break;
            }

        });

    }

    /**
     * 保存済みフラグによって、ハートアイコンを変化させる
     *
     * @param like : true 保存済み 、false 未保存の場合
     */
    public void changeLikeHeartState(final boolean like) {
        if (like) {
            heartImageView.setImageBitmap(heartSelectedImageBitmap);
        } else {
            heartImageView.setImageBitmap(heartImageBitmap);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * サンクス絵文字ダイアログを表示
     */

    private void showHeartDialog() {
        UserInfoSharedPreference userInfoSharedPreference = UserInfoSharedPreference.getInstance(context);
        // Logged-out users never trigger the friend check or the thanks screen.
        if (!userInfoSharedPreference.isLoggedIn()) {
            return;
        }

        String userId = userInfoSharedPreference.readUserId();

        // The reply comes back through the callback; context is passed as the Activity the client
        // asks for, so the host must be an Activity.
        AnimalApiClient.getInstance().verifyFriend(userId, movieModel.getAnimalNameId(), (item, code) -> {
            if (getContext() == null) return;
            switch (code) {
                case Success:
                    if (item == null) {
                        break;
                    }
                    // The thanks screen opens only when the server answers Success with an item
                    // whose verification flag is false; errors and empty answers show nothing.
                    if (!item.isVerification()) {
                        //申請していない
                        Intent intent = new Intent(context, ThanksHeartActivity.class);
                        intent.putExtra("KEY_THANKS_HEART_ANIMAL_NAME_ID", movieModel.getAnimalNameId());
                        intent.putExtra("KEY_THANKS_HEART_ZOO_NAME", (movieModel.getZooName()));
                        intent.putExtra("KEY_THANKS_HEART_ANIMAL_TYPE_NAME", (movieModel.getAnimalType()));
                        intent.putExtra("KEY_THANKS_HEART_ANIMAL_NAME", (movieModel.getAnimalName()));
                        intent.putExtra("KEY_THANKS_HEART_ANIMAL_TYPE_ID", (movieModel.getAnimalTypeId()));
                        context.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }, (Activity) context);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable parcelable = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(parcelable);
        // The saved text may already be shortened (e.g. "12K"); it is restored as is and not
        // re-derived from a number.
        savedState.likeCountText = getCurrentLikeCount();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // State saved by another view type is passed to the parent class unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        likeCountTextView.setText(ss.likeCountText);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            UserInfoSharedPreference userInfoSharedPreference = UserInfoSharedPreference.getInstance(context);

            // Consuming ACTION_DOWN for logged-out users keeps the gesture from reaching the heart
            // button, so no click, count change or server call happens.
            if (!userInfoSharedPreference.isLoggedIn()) {
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 端末回転時に変更有無を保持するクラス
     */
    static class SavedState extends BaseSavedState {
        String likeCountText;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Fields must be read in the order writeToParcel writes them: the parent's state
            // first, then the like text.
            this.likeCountText = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.likeCountText);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
