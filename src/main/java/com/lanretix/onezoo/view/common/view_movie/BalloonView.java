/*
 * Shows a speech balloon with a mascot image and comment text loaded from the local Realm store,
 * and turns taps on the text into navigation. setCommentModel builds the comment list, picks the
 * text by mode and installs the click handler; in the random mode it starts a Handler loop that
 * swaps in a random comment every 30 seconds with a fade. updateCommentList reloads the list and
 * restarts that loop, while onAttachedToWindow and onDetachedFromWindow restart and stop it. Taps
 * go to MainActivity, ZooActivity or PaymentBrowserActivity, or to the login listener, depending
 * on the mode and the saved login and payment state.
 */
package com.lanretix.onezoo.view.common.view_movie;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CommentRealmModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.payment_browser.PaymentBrowserActivity;
import com.lanretix.onezoo.view.top.MainActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import io.realm.RealmResults;
import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.Random;

public class BalloonView extends RelativeLayout {

    public static final int COMMENT_RANDOM = 0;
    public static final int COMMENT_TOP = 1;
    /**
     * Static, so it is shared by every BalloonView in the process: only the very first rotation
     * tick after launch skips the fade, and later views fade from their first tick.
     */
    private static boolean isFirstChangeComment = true;
    private ImageView balloonImageView;
    private TextView balloonTextView;
    private Handler commentHandler = new Handler();
    /**
     * 30 000 ms between comment swaps.
     */
    private final int commentChangeInterval = 30 * 1000;
    /**
     * 500 ms is used both as the fade duration and as the delay before the new text is set, so the
     * text changes while it is fully faded out.
     */
    private final int commentAnimInterval = 500;
    private ArrayList<CommentModel> commentList;
    private Context context;
    private OnLoginBalloonViewListener listener;
    /**
     * Set when the rotation loop is started, so onAttachedToWindow knows whether to restart the
     * loop that detaching cancelled.
     */
    private boolean isCommentRotating;

    public BalloonView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public BalloonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView(context);
    }

    public void initView(Context context) {

        // Inflating with this as root adds the layout's views as children, so the findViewById
        // calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.item_balloon, this);

        balloonTextView = findViewById(R.id.text_balloon);
        balloonImageView = findViewById(R.id.image_balloon);
    }

    /**
     * mCurrentCommentPivot is COMMENT_TOP for a fixed top-page text and tap-to-restart; any other
     * value uses random comments with rotation. The click lambda keeps this value, and later
     * updateCommentList calls do not change it.
     */
    public void setCommentModel(int mCurrentCommentPivot) {

        RealmResults realmModel = RealmDao.getInstance().selectData(CommentRealmModel.class);

        commentList = new ArrayList<>();

        for (CommentRealmModel responseModel : (RealmResults<CommentRealmModel>) realmModel) {
            CommentModel model = new CommentModel();

            model.setCommentId(responseModel.getCommentId());
            model.setComment(responseModel.getComment());
            model.setMascot(responseModel.getMascot());

            commentList.add(model);
        }

        if (context != null && !commentList.isEmpty()) {
            // The mascot image comes from the first stored comment only; updateCommentList does
            // not reload it.
            Glide.with(getContext()).load(commentList.get(0).getMascot()).into(balloonImageView);
        }

        // getDimension returns pixels, so the limit is the balloon width minus its margin; for
        // example, 200 px minus 40 px gives a 160 px maximum text width.
        int commentMaxWidth =
            (int) (getResources().getDimension(R.dimen.width_nikukyuu) - getResources()
                .getDimension(R.dimen.margin_comment_nikukyuu));
        balloonTextView.setMaxWidth(commentMaxWidth);

        if (mCurrentCommentPivot == COMMENT_TOP) {

            balloonTextView.setText(getResources().getString(R.string.comment_top));
        } else if (commentList == null || commentList.size() == 0) {
            balloonTextView.setText(getResources().getString(R.string.comment_movie));
        } else {
            balloonTextView.setText(getCommentAtRandom());
            // Posting runs the loop at once: on the first tick after launch it only reschedules,
            // and otherwise it fades the just-set text out and replaces it with another random
            // one.
            commentHandler.post(changeCommentText);
            isCommentRotating = true;
        }

        balloonTextView.setOnClickListener(v -> {
            Context context = BalloonView.this.getContext();
            if (context instanceof MainActivity) {
                if (((MainActivity) BalloonView.this.getContext()).isRecommendPosition()) {
                    Repro.track("【タップ】おすすめ_キリン");
                }
            }

            // Top mode relaunches MainActivity with NEW_TASK | CLEAR_TASK, so the existing back
            // stack is discarded.
            if (mCurrentCommentPivot == COMMENT_TOP) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } else {
                GATracker.getInstance().sendEvent("【click】動画トップ",
                    "バルーンボタンをクリック", ((TextView) v).getText().toString());

                UserInfoSharedPreference instance =
                    UserInfoSharedPreference.getInstance(BalloonView.this.getContext());


                // Only a logged-in user whose stored payment value is exactly 1 counts as paying;
                // any other value takes the non-paying branch.
                boolean payUser = instance.isLoggedIn() && instance.readUserPayment() == 1;

                if (payUser) {
                    if (BalloonView.this.getContext() instanceof MainActivity) {
                        GATracker.getInstance()
                            .sendEvent("【click】動画トップ",
                                "バルーンボタンをクリック",
                                "動物園一覧へ遷移");
                    }

                    context.startActivity(new Intent(context, ZooActivity.class));
                } else {
                    if (instance.isLoggedIn()) {
                        GATracker.getInstance()
                            .sendEvent("【click】動画トップ",
                                "バルーンボタンをクリック",
                                "有料会員について画面へ遷移");

                        Intent browserIntent = new Intent(v.getContext(), PaymentBrowserActivity.class);
                        String url = "https://web.service.example/paid/lp.html" + "?status=" +
                                0;
                        // The page address is passed to PaymentBrowserActivity under the KEY_URL
                        // extra, with status=0 appended as a query parameter.
                        browserIntent.putExtra("KEY_URL", url);
                        context.startActivity(browserIntent);
                    } else if (listener != null) {
                        listener.showLogin();
                    }
                }
            }
        });
    }

    public void updateCommentList(int mCurrentCommentPivot) {

        RealmResults realmModel = RealmDao.getInstance().selectData(CommentRealmModel.class);

        commentList = new ArrayList<>();

        for (CommentRealmModel responseModel : (RealmResults<CommentRealmModel>) realmModel) {
            CommentModel model = new CommentModel();

            model.setCommentId(responseModel.getCommentId());
            model.setComment(responseModel.getComment());
            model.setMascot(responseModel.getMascot());

            commentList.add(model);
        }

        // Passing null removes every pending callback, including the rotation runnable and any
        // pending fade-in lambda, so two loops never run at once. clearAnimation drops a
        // fill-after fade that would otherwise leave the text invisible.
        commentHandler.removeCallbacksAndMessages(null);
        balloonTextView.clearAnimation();
        isCommentRotating = false;
        if (mCurrentCommentPivot == COMMENT_TOP) {

            balloonTextView.setText(getResources().getString(R.string.comment_top));
        } else if (commentList == null || commentList.size() == 0) {
            balloonTextView.setText(getResources().getString(R.string.comment_movie));
        } else {
            commentHandler.removeCallbacks(changeCommentText);
            balloonTextView.setText(getCommentAtRandom());
            commentHandler.post(changeCommentText);
            isCommentRotating = true;
        }
    }

    public void setLoginListener(OnLoginBalloonViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isCommentRotating) {
            // Detaching removed all callbacks, so the loop is reposted here. The earlier clear
            // avoids a duplicate loop if callbacks were queued again while detached.
            commentHandler.removeCallbacksAndMessages(null);
            commentHandler.post(changeCommentText);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling pending work on detach stops the loop from changing text or starting
        // animations on a view that is off screen.
        commentHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Precondition: commentList must be non-empty, because nextInt(0) throws
     * IllegalArgumentException. Each pick is independent, so the same comment can appear twice in
     * a row.
     */
    public String getCommentAtRandom() {
        Random random = new Random();
        int movePos = random.nextInt(commentList.size());
        return commentList.get(movePos).getComment();
    }

    /**
     * 指定間隔でランダムに文言をセット
     */
    private Runnable changeCommentText = new Runnable() {
        @Override
        public void run() {
            if (isFirstChangeComment) {
                //アプリ起動後の最初だけはアニメーションなしで実行
                isFirstChangeComment = false;
            } else {
                fadeOut();
                commentHandler.postDelayed(() -> {
                    balloonTextView.setText(getCommentAtRandom());
                    fadeIn();
                }, commentAnimInterval);
            }
            // The loop always reschedules itself every 30 s, whether or not this tick faded.
            commentHandler.postDelayed(this, commentChangeInterval);
        }
    };

    /**
     * フェードアウト
     */
    private void fadeOut() {
        AlphaAnimation anime = new AlphaAnimation(1.0f, 0f);
        anime.setDuration(commentAnimInterval);
        // Fill-after keeps the text at alpha 0 after fading out, until fadeIn replaces the
        // animation.
        anime.setFillAfter(true);
        balloonTextView.startAnimation(anime);
    }

    /**
     * フェードイン
     */
    private void fadeIn() {
        AlphaAnimation anime = new AlphaAnimation(0f, 1.0f);
        anime.setDuration(commentAnimInterval);
        anime.setFillAfter(true);
        balloonTextView.startAnimation(anime);
    }

    public void sendImpression() {
        // Reports whatever text is showing, which may be a fixed resource string rather than a
        // stored comment.
        String comment = balloonTextView.getText().toString();
        GATracker.getInstance().sendEvent("【other】動画トップ",
            "バルーンボタンを表示", comment);
    }

    public interface OnLoginBalloonViewListener {
        void showLogin();
    }
}
