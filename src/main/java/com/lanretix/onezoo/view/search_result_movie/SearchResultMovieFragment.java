/*
 * Shows one movie page in a paged list of search results: title, tag chips, animal info text,
 * like, favorite, guide, zoo and share buttons, and an ExoPlayer that plays the movie from assets
 * or as an HLS stream. Visibility drives playback: setUserVisibleHint and onResume create or start
 * the player, while onPause, leaving view and onDestroy pause or release it. A self-reposting
 * Handler runnable updates the remaining time every 100 ms, shows the next-movie icon near the end
 * and counts played seconds toward a play limit. At the end of playback the parent fragment's
 * OnScrollMoviePageListener scrolls to the next page, refreshes the list or the movie loops. The
 * mute setting is read from and written to MuteUtil, and hiding or showing the player controller
 * switches fullscreen and the overlays.
 */
package com.lanretix.onezoo.view.search_result_movie;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.flexbox.FlexboxLayout;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.FavoriteCountManager;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.FavoriteRealmObject;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.MoviesApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.util.AnimalAgeUtil;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.GlideApp;
import com.lanretix.onezoo.util.MovieThumbnailTransformation;
import com.lanretix.onezoo.util.MuteUtil;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.util.TextViewUtil;
import com.lanretix.onezoo.view.animal_info.AnimalInfoActivity;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.common.PlayerControlListener;
import com.lanretix.onezoo.view.common.view_movie.BalloonView;
import com.lanretix.onezoo.view.common.view_movie.TouchUpPlayerView;
import com.lanretix.onezoo.view.common.view_movie.view_nikukyuu.NikukyuuFavoriteButtonView;
import com.lanretix.onezoo.view.common.view_movie.view_nikukyuu.like_button.NikukyuuLikeButtonView;
import com.lanretix.onezoo.view.search_result.SearchResultActivity;
import com.lanretix.onezoo.view.top.CategoryTabVisibleListener;
import com.lanretix.onezoo.view.top.MovieFragment;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/*
    動画フラグメント
 */
public class SearchResultMovieFragment extends Fragment implements
        Player.EventListener,
        PlayerControlListener,
        MuteUtil.Listener
{

    private static final String TAG = SearchResultMovieFragment.class.getSimpleName();
    /**
     * Argument bundle keys written by newInstance and read back in onCreate and
     * initExoPlayerSettingsHls.
     */
    private static final String KEY_ARG_MOVIE = "savedMovie";
    private static final String KEY_ARG_POSITION = "savedPosition";
    private static final String KEY_ARG_NEXT_MOVIE_ICON = "savedNextMovieIcon";
    private static final String KEY_ARG_COMMENT = "savedComment";
    /**
     * Passed to BalloonView.setCommentModel when the view is built.
     */
    private static final int STATE_ZOO_TOP = 1;
    private static final long START_SEEK_TO_POSITION = 0;
    /**
     * Threshold of 6000 ms remaining at which the runnable reveals the next-movie icon and its
     * text.
     */
    private final static long LEFT_TIME_5_SEC = 1000 * 6;
    /**
     * JPEG quality used when the share screenshot is compressed.
     */
    private static final int QUALITY = 100;
    /**
     * Player volume used while muted; the unmuted volume is 1f.
     */
    private static final int DEFAULT_MIN_VOLUME = 0;
    /**
     * Passed to Util.getUserAgent to build the user agent for HLS requests.
     */
    private static final String APPLICATION_NAME = "onezoo";
    /**
     * Milliseconds per second, used to turn the player position into whole seconds.
     */
    private static final long PLAYER_POSITION_PER_SECOND = 1000;
    /**
     * Delay in ms between runs of leftTimeRunnable.
     */
    private static final long LEFT_TIME_RUNNABLE_DURATION = 100;
    /**
     * View.VISIBLE is 0. It is used as the controller timeout, where 0 keeps ExoPlayer's
     * controller from auto-hiding, and as the visibility passed to checkFullScreen to leave
     * fullscreen.
     */
    private static final int CONTROL_PLAYER_VISIBLE = View.VISIBLE;

    /**
     * Set from the arguments in onCreate and read again from them in initExoPlayerSettingsHls. It
     * falls back to an empty MovieModel when no arguments exist.
     */
    private MovieModel movieData;
    /**
     * Passed to the parent's scrollToPage when playback ends.
     */
    private int position; //何番目のページか
    /**
     * Glide manager kept so the thumbnail request can be cleared once playback starts.
     */
    private RequestManager requestManager; //Glide
    private View rootView;

    /*
     *  Views
     */
    TouchUpPlayerView playerView; //動画プレイヤー
    private ProgressBar progressBar; //ローディングインジケータ
    private ImageView thumbnailImage; //動画サムネイル
    /**
     * Disabled while buffering and re-enabled on STATE_READY, except for promotion movies.
     */
    private TextView nikuShareButton; //肉球シェアボタン

    /**
     * Controller
     */
    AudioManager audioManager;
    /**
     * Null until initExoPlayerSettingsHls runs, which is why most methods check it first.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Local copy of the MuteUtil setting. The button toggles it and onMuteChanged overwrites it.
     */
    private boolean isMute;
    /**
     * Hidden until the runnable sees the remaining-time threshold while the overlay container is
     * visible.
     */
    private ImageButton nextMovieIconButton;
    private TextView nextMovieIconText;
    private TextView leftTimeTextView;

    /*
        ビットマップ
     */
    private Bitmap startButtonImage;
    private Bitmap stopButtonImage;
    private Bitmap muteButtonImage;
    ImageButton muteButton;
    private Bitmap volumeButtonImage;

    /*
        次の動画のアイコンコンテナ
     */
    ConstraintLayout nextMovieIconContainer;

    //次の動画のアイコンをタップしたかどうか
    private boolean isTappedNextMovieIcon = false;
    /**
     * Icon of the following movie in the list, loaded with a circle crop.
     */
    private String nextMovieIconUrl;

    //残り時間更新Runnable
    private Handler leftTimeHandler = new Handler();
    /**
     * Keeps rescheduling itself every 100 ms, even while exoPlayer is null. It stops only when
     * pauseMovie or a tap on the next-movie icon removes its callbacks.
     */
    private Runnable leftTimeRunnable = new Runnable() {
        // Last seen whole-second position. -1 means none has been seen yet, so the first tick
        // never counts a second.
        long previousCountPosition = -1;

        @Override
        public void run() {

            if (exoPlayer != null) {

                // 残り時間更新
                long timeRemaining = exoPlayer.getDuration() - exoPlayer.getCurrentPosition();
                if (timeRemaining < 0) {
                    timeRemaining = 0;
                }

                // Formats milliseconds as minutes and seconds. The UTC zone keeps a local offset
                // from being added: 83000 ms gives "- 01:23".
                DateFormat format = new SimpleDateFormat("mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String leftTime = "- " + format.format(timeRemaining);
                leftTimeTextView.setText(leftTime);

                // 5秒前になったら再生アイコン更新
                if (timeRemaining <= LEFT_TIME_5_SEC && nextMovieIconContainer.getVisibility() == View.VISIBLE) {
                    nextMovieIconButton.setVisibility(View.VISIBLE);
                    nextMovieIconText.setVisibility(View.VISIBLE);
                }

                // Integer division drops the milliseconds: 12345 ms becomes 12.
                long currentPosition = exoPlayer.getCurrentPosition() / PLAYER_POSITION_PER_SECOND;

                // 1秒ごとに再生時間をカウント
                if(previousCountPosition >= 0 && currentPosition - previousCountPosition == PLAYER_POSITION_PER_SECOND / PLAYER_POSITION_PER_SECOND) {
                    countPlayTime();
                }
                previousCountPosition = currentPosition;

            }
            // Reposted unconditionally, which keeps the loop alive until its callbacks are
            // removed.
            leftTimeHandler.postDelayed(this, LEFT_TIME_RUNNABLE_DURATION);
        }
    };

    /**
     * Set by initAnimalInfoText. The info text opens AnimalInfoActivity only when it is true.
     */
    private boolean hasAnimalName;
    private TextView nikuZooInfoButton;
    private TextView nikuZukanButton;
    /**
     * Built once in initAnimalInfoText and shown on screen. It is also passed as text to the share
     * dialog.
     */
    private String animalInfo;

    /**
     * 前回ログインしていたかどうか
     * プロモーション動画が、最後の方で動画リストを更新するために
     * 使用する
     */
    private Boolean prevLogin = null;

    /**
     * プロモーション動画用のダイアログ
     * フラグメントの再生成でダイアログが重複しないように
     */
    private boolean isFirstResumed = false;

    /**
     * お気に入りアクション
     */
    private NikukyuuFavoriteButtonView nikuFavoriteButton;
    /**
     * Mirrors setUserVisibleHint. onResume and initExoPlayerSettingsHls use it to decide between
     * playing and pausing.
     */
    private boolean isVisibleToUser;
    /**
     * Seconds counted since the last onResume. It is reset there and reported to GA in pauseMovie.
     */
    private int playTime;
    /**
     * Set by startMovie and cleared when pauseMovie sends a GA event, so each start yields at most
     * one event.
     */
    private boolean movieStarted;
    /**
     * Set when playback ends without a tap on the next-movie icon, reset in onResume and reported
     * in the GA event.
     */
    private boolean movieFinished;

    public SearchResultMovieFragment() {
        // Required empty public constructor
    }

    /**
     * SearchResultMovieFragmentのインスタンス生成
     *
     * @param position  何番目のページかのindex
     */
    public static SearchResultMovieFragment newInstance(int position, ArrayList<MovieModel> movieModelList) {

        // The list must contain index position, because the movie at that index is serialized into
        // the arguments.
        SearchResultMovieFragment fragment = new SearchResultMovieFragment();

        Bundle args  = new Bundle();
        args.putInt(KEY_ARG_POSITION, position);

        int nextItemIndex;
        // Wraps to the first item after the last: with 5 items, position 4 takes the icon of index
        // 0 and position 2 takes index 3. A one-item list uses its own icon.
        if(position + 1 == movieModelList.size()) {
            nextItemIndex = 0;
        } else {
            nextItemIndex = position + 1;
        }
        args.putString(KEY_ARG_NEXT_MOVIE_ICON, movieModelList.get(nextItemIndex).getNextMovieIcon());
        args.putSerializable(KEY_ARG_MOVIE, movieModelList.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    /*
     *  Movieオブジェクトと、
     *  何番目のページかなどを取ってきている
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default model used when no arguments are present.
        movieData = new MovieModel();
        if (getArguments() != null) {
            position = getArguments().getInt(KEY_ARG_POSITION);
            movieData = (MovieModel) getArguments().getSerializable(KEY_ARG_MOVIE);
            nextMovieIconUrl = getArguments().getString(KEY_ARG_NEXT_MOVIE_ICON);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_movie, container, false);
        /**
         * Subviews
         */
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        playerView = rootView.findViewById(R.id.exo_player_view);
        // A timeout of 0 leaves the controller shown until the user hides it.
        playerView.setControllerShowTimeoutMs(CONTROL_PLAYER_VISIBLE);

        // Fires on every show or hide of the controller. It is ignored until a player exists, and
        // otherwise switches fullscreen.
        playerView.setControllerVisibilityListener(visibility -> {
            if (exoPlayer == null) {
                return;
            }
            checkFullScreen(visibility);
        });

        final TextView title = rootView.findViewById(R.id.movie_title_text);
        title.setText(movieData.getTitle());
        // Posted so it runs after the title is attached. The top margin becomes status bar height
        // plus toolbar height, and only then is the animal info container made visible.
        title.post(() -> {
            if (getActivity() == null) return;
            int statusBarHeight = (int) StatusBarUtil.getStatusBarHeight(getActivity());
            int baseMarginTop = getResources().getDimensionPixelSize(R.dimen.height_toolbar);
            ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
            titleLayoutParams.setMargins(
                    titleLayoutParams.leftMargin,
                    statusBarHeight + baseMarginTop,
                    titleLayoutParams.rightMargin,
                    titleLayoutParams.bottomMargin);
            title.setLayoutParams(titleLayoutParams);
            rootView.findViewById(R.id.movie_animal_info_container).setVisibility(View.VISIBLE);
        });

        FlexboxLayout container1 = rootView.findViewById(R.id.movie_tag);
        // Stops at the first null or empty tag, so later tags are dropped: ["a", "", "b"] shows
        // only "a".
        for (String tag : movieData.getTags()) {
            if (tag == null || tag.equals("")) {
                break;
            }
            final TextView textView = new TextView(getContext());
            // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tag_text_size));
            textView.setTextColor(getResources().getColor(R.color.white_text));
            textView.setBackgroundResource(R.drawable.shape_movie_tag_background);
            textView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.tag_text_margin_0),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_margin),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_margin_right),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_margin_0));
            textView.setLayoutParams(layoutParams);
            textView.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.tag_text_padding_15),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_padding_4),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_padding_15),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_padding_4));
            textView.setText(tag);
            // Tapping a tag opens a search for that tag's text.
            textView.setOnClickListener(view -> showResultSearchByTag(textView.getText().toString()));
            container1.addView(textView);
        }

        /*
            動画アニマルインフォテキスト（「動物種、場所」などの表示テキスト）
         */
        initAnimalInfoText();
        final TextView movieAnimalInfoText = rootView.findViewById(R.id.movie_animal_info_text);
        movieAnimalInfoText.setText(animalInfo);
        // The click does nothing without a context or an animal name.
        movieAnimalInfoText.setOnClickListener(view -> {
            Context context = getContext();
            if(context == null) {
                return;
            }
            if (hasAnimalName) {
                Intent intent = new Intent(context, AnimalInfoActivity.class);
                intent.putExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID", movieData.getAnimalNameId());
                context.startActivity(intent);

            }
        });

        // サムネイル画像
        thumbnailImage = rootView.findViewById(R.id.movie_thumbnail);
        thumbnailImage.setVisibility(View.VISIBLE);
        requestManager = Glide.with(getContext());
        // The thumbnail covers the player until STATE_READY with playWhenReady hides and clears
        // it.
        requestManager.load(movieData.getPreLoadMovieThumb())
                .apply(new RequestOptions().transform(new MovieThumbnailTransformation()))
                .into(thumbnailImage);

        /**
         * コメント用ダイアログ設定
         */
        BalloonView balloonView = rootView.findViewById(R.id.balloonView);
        balloonView.setCommentModel(STATE_ZOO_TOP);

        // おすすめ、お気に入り、動物図鑑、シェアのボタン
        NikukyuuLikeButtonView nikuLikeButton = rootView.findViewById(R.id.button_nikukyuu_like);
        nikuFavoriteButton = rootView.findViewById(R.id.button_nikukyuu_favorite);
        nikuLikeButton.setMovieModel(movieData);
        nikuFavoriteButton.setMovieId(movieData.getMovieId());
        nikuZukanButton = rootView.findViewById(R.id.button_nikukyuu_zukan);
        nikuZooInfoButton = rootView.findViewById(R.id.button_nikukyuu_zooinfo);
        nikuShareButton = rootView.findViewById(R.id.button_nikukyuu_share);
        // These setters check isPromotionMovie, which depends on the parent fragment, so the
        // enabled state is fixed when the view is built.
        setOnClickNikuFavoriteButtonListener();
        setOnClickNikuZukanButtonListener();
        setOnClickNikuZooInfoButtonListener();
        setOnClickNikuShareButtonListener();
        final ColorStateList tintColorSelector = getResources().getColorStateList(R.color.text_selector_tint_nikukyuu_button);
        TextViewUtil.updateTint(nikuZukanButton, tintColorSelector);
        TextViewUtil.updateTint(nikuZooInfoButton, tintColorSelector);
        TextViewUtil.updateTint(nikuShareButton, tintColorSelector);

        /*
            次のアイコン
         */
        nextMovieIconContainer = rootView.findViewById(R.id.constrain_container);
        // Hidden until checkFullScreen enters fullscreen.
        nextMovieIconContainer.setVisibility(View.GONE);
        nextMovieIconButton = rootView.findViewById(R.id.next_movie_icon);
        GlideApp.with(getContext())
                .load(nextMovieIconUrl)
                .transforms(new CircleCrop())
                .into(nextMovieIconButton);
        nextMovieIconButton.setVisibility(View.GONE);
        // Fakes an end of playback with playWhenReady false. onPlayerStateChanged then takes its
        // tapped path and asks the parent to scroll, and the remaining-time ticks stop.
        nextMovieIconButton.setOnClickListener(view -> {
            isTappedNextMovieIcon = true;
            onPlayerStateChanged(false, Player.STATE_ENDED);
            leftTimeHandler.removeCallbacks(leftTimeRunnable);
        });

        nextMovieIconText = rootView.findViewById(R.id.next_movie_text);
        nextMovieIconText.setVisibility(View.GONE);

        leftTimeTextView = rootView.findViewById(R.id.left_time_text);
        leftTimeTextView.setVisibility(View.VISIBLE);

        volumeButtonImage = BitmapFactory.decodeResource(getResources(), R.drawable.button_volume);
        muteButtonImage = BitmapFactory.decodeResource(getResources(), R.drawable.button_mute);
        // Scaled to the volume icon's size so switching icons keeps the button size.
        muteButtonImage = Bitmap.createScaledBitmap(muteButtonImage, volumeButtonImage.getWidth(), volumeButtonImage.getHeight(), false);
        muteButton = rootView.findViewById(R.id.mute_button);

        playerView.showController();
        // Starts in the non-fullscreen state with the controller shown.
        checkFullScreen(CONTROL_PLAYER_VISIBLE);

        return rootView;
    }

    /**
     * 動物種をタップして結果一覧へ遷移
     * @param animalType 動物種
     */
    private void showResultSearchByTag(String animalType) {
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", animalType);
        intent.putExtra("FROM_ACTIVITY", SearchResultActivity.FromType.MovieList);
        // The activity starts in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counters are per resume, so GA reports only the time played since this resume.
        playTime = 0;
        movieFinished = false;
        // プロモーション動画用ダイアログ
        if(!isFirstResumed) {
            isFirstResumed = true;
            // プロモーション動画を表示した場合は
            if(isPromotionMovie()) {
                UserInfoSharedPreference pref = UserInfoSharedPreference.getInstance(getContext());
                // 未ログイン時
                if(!pref.isLoggedIn()){
                    CommonUtil.showLimitDialog(getContext());
                } else if(pref.readUserPayment() == 0){
                    // フリー会員時の場合
                    CommonUtil.showFreeLimitDialog(getContext());
                }
            }
        }
        // Rebinds an existing player when the player view no longer holds it, and configures the
        // controller again first.
        if (exoPlayer != null && playerView.getPlayer() != exoPlayer) {
            initExoPlayerController(rootView);
            playerView.setPlayer(exoPlayer);
        }
        // Only the visible page plays. The player is created lazily on the first visible resume.
        if(isVisibleToUser) {
            // 再生再開
            if (exoPlayer != null) {
                startMovie();
            } else {
                initExoPlayerSettingsHls();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the position and reports the pause to GA if the movie had started.
        pauseMovie(true, "動画再生停止時");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player; the field keeps the released instance.
        releaseMovieSource();//メモリ解放
    }

    /**
     * HLS形式の動画設定
     */
    public void initExoPlayerSettingsHls() {

        // Reloads the movie from the arguments before building the source.
        if (getArguments() != null) {
            movieData = (MovieModel) getArguments().getSerializable(KEY_ARG_MOVIE);
        }

        // 動画URL
        String uri = movieData.getFileUrl();

        // Without a context no player is built and exoPlayer keeps its previous value.
        if (getContext() == null) {
            return;
        }
        Context context = getContext();

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

        // トラックセレクタ
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        //コントロールプレイヤーの設定
        DefaultLoadControl loadControl = new DefaultLoadControl();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(
                context,
                new DefaultRenderersFactory(getContext()),
                trackSelector,
                loadControl);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        BaseMediaSource mediaSource;

        // assetsリソース
        Uri movieUri = Uri.parse(uri);
        // URIs with the assets scheme are read through AssetDataSource and the default extractors.
        // Every other URI is treated as an HLS stream.
        if (uri.startsWith("assets:///")) {
            DataSource.Factory dsFactory = new DataSource.Factory(){
                @Override
                public DataSource createDataSource(){
                    return new AssetDataSource(context);
                }
            };
            mediaSource = new ExtractorMediaSource(
                    movieUri,
                    dsFactory,
                    new DefaultExtractorsFactory(),
                    null,
                    null);
        } else {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                    getContext(),
                    Util.getUserAgent(context, APPLICATION_NAME),
                    bandwidthMeter);

            // HLS用のMediaSourceを生成
            mediaSource = new HlsMediaSource(
                    movieUri,
                    dataSourceFactory,
                    1,
                    null,
                    null);
        }

        // Must run after exoPlayer is assigned, because the controller setup sets the player
        // volume.
        initExoPlayerController(rootView);
        playerView.setPlayer(exoPlayer);
        // Routes state changes to onPlayerStateChanged.
        exoPlayer.addListener(this);
        //縦動画時に画面全体を占有するように
        exoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Landscape video fits the width and any other shape zooms to fill: 1920x1080 uses
                // fixed width, 1080x1920 uses zoom.
                if (width > height) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                }
            }

            @Override
            public void onRenderedFirstFrame() {
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
            }
        });
        // Prepared only after listeners are attached, so the first state changes are not missed.
        exoPlayer.prepare(mediaSource); // プロパティを割り当て終えたらMediaSourceをExoPlayerへ

        // フラグメントが可視状態
        if (isVisibleToUser) {
            startMovie();
        } else {
            pauseMovie(false, null);
        }
    }

    /**
     * ExoPlayerUIコントローラーの設定
     *
     * @param view View
     */
    public void initExoPlayerController(View view) {
        //ボタンのImageをビットマップに変換してサイズ調整後に設定
        startButtonImage = BitmapFactory.decodeResource(getResources(), R.drawable.button_play);
        // Scaled to the play icon's size so the play and pause buttons match.
        stopButtonImage = BitmapFactory.decodeResource(getResources(), R.drawable.button_pause);
        stopButtonImage = Bitmap.createScaledBitmap(stopButtonImage, startButtonImage.getWidth(), startButtonImage.getHeight(), false);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // 設定からミュートかどうか
        final MuteUtil sharedPreference = MuteUtil.getInstance(getContext());
        // Registers for mute changes and reads the current setting to set the volume and icon.
        sharedPreference.addListener(this);
        isMute = sharedPreference.isMuted();
        if (!isMute) {
            float volumeFraction = 1f;
            exoPlayer.setVolume(volumeFraction);
            muteButton.setImageBitmap(volumeButtonImage);
        } else {
            exoPlayer.setVolume(DEFAULT_MIN_VOLUME);
            muteButton.setImageBitmap(muteButtonImage);
        }

        muteButton.setOnClickListener(v -> onClickVolumeMute(muteButton));

        ((ImageButton) view.findViewById(R.id.exo_play)).setImageBitmap(startButtonImage);
        ((ImageButton) view.findViewById(R.id.exo_pause)).setImageBitmap(stopButtonImage);
    }

    /**
     * MuteUtil Listener
     *
     * @param isMuted
     */
    @Override
    public void onMuteChanged(boolean isMuted) {
        // The icon, isMute and the player volume all follow the shared setting here.
        isMute = isMuted;
        // The player may not exist yet when the setting changes, so only the icon and flag are
        // updated then.
        if (exoPlayer != null) {
            exoPlayer.setVolume(isMuted ? DEFAULT_MIN_VOLUME : 1f);
        }
        if (isMuted) {
            muteButton.setImageBitmap(muteButtonImage);
        } else {
            muteButton.setImageBitmap(volumeButtonImage);
        }
    }


    /**
     * ボリュームボタンを押した時の動作
     *
     * @param v ImageButton
     */
    public void onClickVolumeMute(ImageButton v) {
        // Flips the local flag, applies volume and icon, then stores the new value in MuteUtil.
        isMute = !isMute;
        if (isMute) {
            if (getContext() != null) {
                exoPlayer.setVolume(DEFAULT_MIN_VOLUME);
                v.setImageBitmap(muteButtonImage);
            }
        } else {
            float volumeFlag = 1f;
            exoPlayer.setVolume(volumeFlag);
            v.setImageBitmap(volumeButtonImage);
        }
        MuteUtil.getInstance(getContext()).setMute(isMute);
    }

    /**
     * フルスクリーン判定
     *
     * @param visibility
     */
    public void checkFullScreen(int visibility) {
        if (getActivity() == null) {
            return;
        }
        Window window = getActivity().getWindow();
        // Only GONE counts as the controller being hidden, and promotion movies never enter
        // fullscreen. Both branches forward the visibility to the activity's category tabs and the
        // parent's page indicator so they hide and show with the controller.
        if (visibility == View.GONE && !isPromotionMovie()) {
            if (getActivity() instanceof CategoryTabVisibleListener) {
                ((CategoryTabVisibleListener) getActivity()).setCategoryTabVisible(visibility);
            }
            if (getParentFragment() instanceof MovieFragment.OnScrollMoviePageListener) {
                ((MovieFragment.OnScrollMoviePageListener) getParentFragment()).setVisibilityViewPagerIndicator(visibility);
            }
            // Fullscreen also shows the overlay container and remaining time; the other branch
            // hides both.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            nextMovieIconContainer.setVisibility(View.VISIBLE);
            leftTimeTextView.setVisibility(View.VISIBLE);
        } else {
            if (getActivity() instanceof CategoryTabVisibleListener) {
                ((CategoryTabVisibleListener) getActivity()).setCategoryTabVisible(visibility);
            }
            if (getParentFragment() instanceof MovieFragment.OnScrollMoviePageListener) {
                ((MovieFragment.OnScrollMoviePageListener) getParentFragment()).setVisibilityViewPagerIndicator(visibility);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            nextMovieIconContainer.setVisibility(View.GONE);
            leftTimeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 動画再生
     */
    public void startMovie() {
        if (exoPlayer != null) {
            // Each call posts another tick; pauseMovie removes them.
            exoPlayer.setPlayWhenReady(true);
            leftTimeHandler.postDelayed(leftTimeRunnable, LEFT_TIME_RUNNABLE_DURATION);
            movieStarted = true;
        }
    }

    /**
     * 動画停止
     */
    public void pauseMovie(boolean holdSeekValue, String reason) {
        if (exoPlayer != null) {
            // With false the movie rewinds to the start; with true it keeps its position.
            if (!holdSeekValue) {
                exoPlayer.seekTo(START_SEEK_TO_POSITION);
            }
            exoPlayer.setPlayWhenReady(false);
            leftTimeHandler.removeCallbacks(leftTimeRunnable);
        }
        // GA is sent only after a start and with a reason. A null reason, used for internal
        // pauses, neither reports nor clears movieStarted.
        if (movieStarted && reason != null) {
            movieStarted = false;
            // GA用にViewPagerの何番目のタブか、動画のアニマルType、IDを取得
            String gaTabName = "";
            if (getParentFragment() instanceof MovieFragment.OnScrollMoviePageListener) {
                gaTabName = ((MovieFragment.OnScrollMoviePageListener) getParentFragment()).getGATabName();
            }
            String gaAnimalType;
            String movieId;
            // Promotion movies report a fixed type label and an empty movie id.
            if(isPromotionMovie()) {
                gaAnimalType = "プロモーション動画";
                movieId = "";
            } else {
                gaAnimalType = movieData.getAnimalType();
                movieId = movieData.getMovieId();
            }
            GATracker.getInstance().sendMovieEvent(
                    reason,
                    gaAnimalType,
                    movieId,
                    playTime,
                    gaTabName,
                    movieFinished);
        }
    }

    /**
     * 動画リソース解放
     */
    public void releaseMovieSource() {
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }

    /**
     * EventListener
     *
     * @param playWhenReady
     * @param playbackState
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // STATE_IDLE is not handled.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                // While buffering, share is disabled and the loading indicator and thumbnail are
                // shown.
                nikuShareButton.setEnabled(false);
                // 動画読み込み中はインジケーターを表示
                progressBar.setVisibility(View.VISIBLE);
                // 動画読み込み中、サムネイル画像を表示
                thumbnailImage.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY: // 動画読み込み完了、再生中 or ポーズはここ
                if(!isPromotionMovie()) {
                    nikuShareButton.setEnabled(true);
                }
                // When playback really runs, the thumbnail is cleared and a "play" log is sent. A
                // ready but paused player sends "stop".
                if (playWhenReady) {
                    //再生時
                    progressBar.setVisibility(View.INVISIBLE);
                    requestManager.clear(thumbnailImage);
                    thumbnailImage.setImageDrawable(null);
                    thumbnailImage.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        CommonUtil.sendUserPlayLog(getContext(), movieData.getMovieId(), "play", getActivity());
                    }
                } else {
                    //停止時
                    if (getActivity() != null) {
                        CommonUtil.sendUserPlayLog(getContext(), movieData.getMovieId(), "stop", getActivity());
                    }
                }
                break;
            case Player.STATE_ENDED:
                // 次に移動
                if(isTappedNextMovieIcon) {
                    isTappedNextMovieIcon = false;
                    checkFullScreen(CONTROL_PLAYER_VISIBLE);
                    pauseMovie(false, null);
                    scrollToNextMovie(playWhenReady);
                } else {
                    movieFinished = true;
                }
                // 再生位置が終端に達していない場合は何もしない
                if (exoPlayer.getCurrentPosition() < exoPlayer.getDuration()) {
                    return;
                }
                checkFullScreen(CONTROL_PLAYER_VISIBLE);
                // Keeps the final position and skips GA.
                pauseMovie(true, null);
                scrollToNextMovie(playWhenReady);
                break;
        }
    }

    /**
     * 次の画面にスクロール
     *
     * @param playWhenReady
     */
    private void scrollToNextMovie(boolean playWhenReady) {
        Context context = getContext();
        Fragment parentFragment = getParentFragment();
        // Needs a context and a parent that handles page scrolling; otherwise nothing happens.
        if(context == null || !(parentFragment instanceof MovieFragment.OnScrollMoviePageListener)){
            return;
        }
        MovieFragment.OnScrollMoviePageListener onScrollListener = (MovieFragment.OnScrollMoviePageListener) parentFragment;
        checkFullScreen(CONTROL_PLAYER_VISIBLE);
        // A scroll is tried only when playWhenReady is false. If scrollToPage(position) returns
        // false, a promotion movie that is not limited refreshes the list, and any other movie
        // loops from the start with the overlays hidden.
        if (!playWhenReady && !onScrollListener.scrollToPage(position)) {
            // 次のページへスクロールしなかった時
            if(isPromotionMovie()) {
                UserInfoSharedPreference pref = UserInfoSharedPreference.getInstance(context);
                if(!pref.isMovieLimited()) {
                    // 使用可能プロモーション動画なのでリストをリフレッシュ
                    onScrollListener.refreshMovieList();
                    return;
                }
            }

            exoPlayer.seekTo(START_SEEK_TO_POSITION);
            exoPlayer.setPlayWhenReady(true);
            //再生後に次のアイコンを消しておく
            nextMovieIconButton.setVisibility(View.GONE);
            nextMovieIconText.setVisibility(View.GONE);
            //残り時間を消しておく
            leftTimeTextView.setVisibility(View.GONE);
            checkFullScreen(CONTROL_PLAYER_VISIBLE);
        }

        // サムネイルをクリア, サムネイル上にある再生アイコンもクリアされるので問題ない
        if (thumbnailImage != null) {
            requestManager.clear(thumbnailImage);
            thumbnailImage.setImageDrawable(null);
        }
    }

    /*
     *  フラグメントが見えているかどうかの判断
     *  動画の自動再生などにも使いたいので、入れておいた
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Stored so onResume and player setup know whether this page should play.
        this.isVisibleToUser = isVisibleToUser;

        //フラグメントが見えている状態から見えていない状態になった時に、動画を自動で停止
        if (exoPlayer != null && !isVisibleToUser && exoPlayer.getPlayWhenReady()) {
            pauseMovie(false, "動画スクロール時");
        }
    }

    /**
     * MovieFragment実装関数
     * 動画一時停止
     */
    @Override
    public void notifyStopVideo(int position, String message) {
        // The position argument is not used; the message becomes the GA reason.
        pauseMovie(true, message);
    }

    /**
     * MovieFragment実装関数
     * 動画再生
     */
    @Override
    public void notifyStartVideo(int position) {
        // Builds the player first when needed. If that returns early without a context, startMovie
        // does nothing because exoPlayer is still null.
        if (exoPlayer != null) {
            startMovie();
        } else {
            // プレイヤーを生成してから再生
            initExoPlayerSettingsHls();
            startMovie();
        }
    }

    private void initAnimalInfoText() {
        String sexString = "";
        hasAnimalName = false;
        if(isPromotionMovie()) {
            animalInfo = "";
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        String animalName = movieData.getAnimalName();
        if (!animalName.equals("")) {
            animalName = animalName + " ";
            stringBuilder.append(animalName);
            hasAnimalName = true;
        }
        AnimalAgeUtil animalAgeUtil = AnimalAgeUtil.getInstance(getContext());
        String age = animalAgeUtil.makeAgeText(movieData.getBirthday());
        if (age != null) {
            stringBuilder.append(age);
        }
        // Only the two listed values map to a symbol; any other value adds nothing.
        switch (movieData.getSex()) {
            case "オス":
                sexString = "♂";
                break;
            case "メス":
                sexString = "♀";
                break;
            default:
                sexString = "";
        }
        if (!sexString.equals("")) {
            stringBuilder.append(sexString);
        }
        if(!stringBuilder.toString().equals("")) stringBuilder.append("\u3000");
        stringBuilder.append(movieData.getAnimalType() + " / ");
        stringBuilder.append(movieData.getZooName());
        animalInfo = stringBuilder.toString();
    }

    /**
     * お気に入りボタンのリスナー
     */
    private void setOnClickNikuFavoriteButtonListener() {
        // Logged-in users toggle the favorite on the server; others see the favorite dialog.
        nikuFavoriteButton.setListener(view -> {
            if (UserInfoSharedPreference.getInstance(getContext()).isLoggedIn()) {
                sendFavoriteMovie();
            } else {
                CommonUtil.showFavoriteDialog(getContext());
            }
        });
    }

    /**
     *   お気に入りボタン送信処理
     */
    private void sendFavoriteMovie() {
        if(isPromotionMovie()) {
            return;
        }
        String userId = UserInfoSharedPreference.getInstance(getContext()).readUserId();
        FavoriteCountManager favoriteCountManager = FavoriteCountManager.getInstance(getContext());
        // The server toggles the favorite and reports the result in the response mode; the button
        // and the local count follow it.
        MoviesApiClient.getInstance().registerFavoriteMovie(
                userId,
                movieData.getMovieId(),
                (data, status) -> {
                    switch (status) {
                        case Success: {
                            // Mode "create" means the movie was added. Any other mode counts as a
                            // removal and decrements the count. Statuses other than the three
                            // handled here are ignored.
                            if (data.getMode().equals("create")) {
                                // お気に入りに追加
                                nikuFavoriteButton.setSelected(true);
                                // お気に入り追加カウントを上げる
                                favoriteCountManager.incrementFavoriteCount();
                            } else {
                                // お気に入りから削除
                                nikuFavoriteButton.setSelected(false);
                                favoriteCountManager.decrementFavoriteCount();
                            }
                            // お気に入りリストを取得
                            getFavoriteList();
                            break;
                        }
                        case DecodingFailed: {
                            // Decoding and no-data failures each show an error dialog with their
                            // own code.
                            CommonUtil
                                    .showErrorCodeDialog(getFragmentManager(), "310");
                            break;
                        }
                        case NoData: {
                            CommonUtil
                                    .showErrorCodeDialog(getFragmentManager(), "110");
                            break;
                        }
                    }
                }, getActivity());
    }

    /**
     *  お気に入りリスト取得
     */
    private void getFavoriteList() {
        String userId = UserInfoSharedPreference.getInstance(getContext()).readUserId();
        // On success the Realm favorite table is updated from the server list and the button
        // re-checks its state. Other statuses are ignored.
        MoviesApiClient.getInstance().getFavoriteList(
                userId,
                (data, status) -> {
                    switch (status) {
                        case Success: {
                            // お気に入りリストをRealmに保存
                            RealmDao.getInstance().updateDataInTable(FavoriteRealmObject.class, movies2Realms(data.getMovies()));
                            // 追加 or 削除した動画がお気に入りリストに含まれているかをチェック
                            nikuFavoriteButton.checkFavoriteMovie();
                            break;
                        }
                    }
                },
                getActivity());
    }

    /**
     * MovieObjectリストをRealmObjectリストに変更する
     * @param movies MovieObjectのリスト
     * @return RealmObjectのリスト
     */
    private List<FavoriteRealmObject> movies2Realms(List<MovieModel> movies) {
        // One Realm object per movie, in list order.
        List<FavoriteRealmObject> result = new ArrayList<>();
        for (MovieModel movie : movies) {
            result.add(new FavoriteRealmObject(movie));
        }
        return result;
    }

    /**
     * 動物図鑑ボタンのリスナー
     */
    private void setOnClickNikuZukanButtonListener() {
        // Disabled for promotion movies. Otherwise it opens AnimalTypeActivity with the movie's
        // zoo name and animal type.
        if(isPromotionMovie()) {
            nikuZukanButton.setEnabled(false);
            return;
        }
        nikuZukanButton.setEnabled(true);
        nikuZukanButton.setOnClickListener(view -> {
            // 動物図鑑をタップした時
            String zooName = movieData.getZooName();
            String animalType = movieData.getAnimalType();
            Intent intent = new Intent(getContext(), AnimalTypeActivity.class);
            intent.putExtra("KEY_ANIMAL_TYPE_ZOO_NAME", zooName);
            intent.putExtra("KEY_ANIMAL_TYPE_ANIMAL_TYPE", animalType);
            startActivity(intent);
        });
    }
    private void setOnClickNikuZooInfoButtonListener() {
        // Disabled for promotion movies. Otherwise it opens the zoo screen for this movie.
        if(isPromotionMovie()) {
            nikuZooInfoButton.setEnabled(false);
            return;
        }
        nikuZooInfoButton.setEnabled(true);
        nikuZooInfoButton.setOnClickListener(view -> {
            ZooActivity.startActivityForTop(getContext(), movieData);
        });
    }

    /**
     * 肉球のシェアボタン
     */
    private void setOnClickNikuShareButtonListener() {
        // Promotion movies get a disabled share button with its tint removed.
        if(isPromotionMovie()) {
            nikuShareButton.setEnabled(false);
            nikuShareButton.setBackgroundTintList(null);
            return;
        }

        nikuShareButton.setEnabled(true);

        nikuShareButton.setOnClickListener(view -> {

            // 動画を停止した状態でスクリーンショット
            if (exoPlayer != null) {
                // Pausing first keeps the position and lets the capture show a still frame.
                pauseMovie(true, "動画再生停止時");
            }
            // The cast expects the player view to render into a TextureView, whose getBitmap
            // copies the current frame. The URI passed to the dialog may be null when saving
            // fails.
            TextureView videoSurfaceView = (TextureView) playerView.getVideoSurfaceView();
            Uri uri = saveBitmapToCache(videoSurfaceView.getBitmap());
            Context context = getContext();
            if(context != null) {
                CommonUtil.showShareDialog(context, uri, movieData.getTitle(), animalInfo);
            }
        });
    }


    /**
     * スクリーンショットキャッシュ保存
     * @param bitmap
     * @return
     */
    private Uri saveBitmapToCache(Bitmap bitmap) {
        // Writes the bitmap as a JPEG into the "zoocache" folder of the external cache and returns
        // a FileProvider content URI. It returns null without a context or on an IO error.
        Context context = getContext();
        if (context == null) {
            return null;
        }
        /*
         * アプリ固有zoocacheフォルダ作成
         */
        File shareCacheDir = new File(context.getExternalCacheDir(), "zoocache");
        if (!shareCacheDir.exists()) {
            shareCacheDir.mkdirs();
        }

        /*
         * テンポラリファイル作成
         */
        File compressedFile;
        try {
            // createTempFile gives each screenshot a unique name starting with "share" and ending
            // in ".jpg".
            compressedFile = File.createTempFile("share", ".jpg", shareCacheDir);
            // 出力ストリーム取り出し
            BufferedOutputStream bos =
                    new BufferedOutputStream(new FileOutputStream(compressedFile));
            // 画像圧縮
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, bos);
            // ストリームを閉じる
            bos.close();
            // FileProviderから圧縮済のuriを取得
            return FileProvider.getUriForFile(context, "com.lanretix.onezoo.fileprovider", compressedFile);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Called once per counted second from the runnable. It adds to playTime and, under a listening
     * parent, applies the play limit or watches login changes.
     */
    private void countPlayTime() {
        // 再生時間カウント
        Context context = getContext();
        if(context == null) {
            return;
        }
        playTime ++;
        UserInfoSharedPreference pref = UserInfoSharedPreference.getInstance(context);
        boolean isLoggedIn = pref.isLoggedIn();
        int payment = pref.readUserPayment();
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MovieFragment.OnScrollMoviePageListener) {
            MovieFragment.OnScrollMoviePageListener onScrollListener = (MovieFragment.OnScrollMoviePageListener) parentFragment;
            if(!onScrollListener.isPromotionMovie()) {
                // incrementPlayTime returning true means the stored play-time limit was reached.
                if(pref.incrementPlayTime()) {
                    // 再生時間制限に達した時
                    if(!isLoggedIn) {
                        // 未ログイン
                        onScrollListener.onMovieLimit();
                    } else {
                        // Payment 0 is limited, payment 1 is not, and any other value is limited
                        // as well.
                        if (payment == 0) {
                            // フリー会員
                            onScrollListener.onMovieLimit();
                        } else if (payment == 1) {
                            // プレミアム会員 制限はない
                        } else {
                            // それ以外の場合は制限をかけておく
                            onScrollListener.onMovieLimit();
                        }
                    }
                }
            } else {
                // プロモーション動画表示中にログイン状態が変わった場合は動画リストを更新
                if(prevLogin != null && prevLogin != isLoggedIn) {
                    onScrollListener.refreshMovieList();
                }
            }
            // Updated only under a listening parent, so promotion pages compare against the
            // previous tick.
            prevLogin = isLoggedIn;
        }
    }

    /**
     * プロモーション動画を表示しているかの確認
     * trueの場合、プロモーション動画
     * @return
     */
    private boolean isPromotionMovie() {
        // Returns false when detached or when the parent does not handle page scrolling, so calls
        // made before attachment treat the movie as a regular one.
        Context context = getContext();
        Fragment parentFragment = getParentFragment();
        if(context != null && parentFragment instanceof MovieFragment.OnScrollMoviePageListener) {
            MovieFragment.OnScrollMoviePageListener onScrollListener = (MovieFragment.OnScrollMoviePageListener) parentFragment;
            return onScrollListener.isPromotionMovie();
        } else {
            return false;
        }
    }
}
