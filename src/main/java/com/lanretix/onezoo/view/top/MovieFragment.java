/*
 * Shows one movie page inside a parent fragment. onCreateView builds the title, tag chips, animal
 * info line, thumbnail and action buttons from the MovieModel given to newInstance, while the
 * ExoPlayer instance is built lazily by initExoPlayerSettingsHls, either on resume of a visible
 * page or when notifyStartVideo is called. Playback follows setUserVisibleHint, onResume/onPause
 * and the parent's visibility listener, and a 100 ms Handler loop updates the remaining-time
 * label, reveals the next-movie icon near the end and counts whole seconds played. Hiding the
 * player controller switches the window to fullscreen, and an ended or skipped movie asks the
 * parent, through OnScrollMoviePageListener, to scroll on, refresh or apply a play limit, with
 * pauseMovie sending the viewing report built from playTime and movieFinished.
 */
package com.lanretix.onezoo.view.top;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import androidx.annotation.Nullable;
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
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteListModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteRegisterModel;
import com.lanretix.onezoo.util.AnimalAgeUtil;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.GlideApp;
import com.lanretix.onezoo.util.MovieThumbnailTransformation;
import com.lanretix.onezoo.util.MuteUtil;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.util.TextViewUtil;
import com.lanretix.onezoo.view.about_zoo_member.AboutZooMemberActivity;
import com.lanretix.onezoo.view.animal_info.AnimalInfoActivity;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.base.SideMenuBaseActivity;
import com.lanretix.onezoo.view.common.PlayerControlListener;
import com.lanretix.onezoo.view.common.view_movie.BalloonView;
import com.lanretix.onezoo.view.common.view_movie.TouchUpPlayerView;
import com.lanretix.onezoo.view.common.view_movie.view_nikukyuu.NikukyuuFavoriteButtonView;
import com.lanretix.onezoo.view.common.view_movie.view_nikukyuu.like_button.NikukyuuLikeButtonView;
import com.lanretix.onezoo.view.search_result.SearchResultActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import io.repro.android.Repro;
import io.repro.android.tracking.ShareProperties;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives player state through Player.EventListener, start and stop requests from the parent
 * through PlayerControlListener, and mute changes through MuteUtil.Listener.
 */
public class MovieFragment extends Fragment
        implements Player.EventListener, PlayerControlListener, MuteUtil.Listener {

    private static final String TAG = "MovieFragment";

    /**
     * Implemented by the parent fragment; every call site first checks getParentFragment() with
     * instanceof and skips the call when the parent does not implement it, in which case
     * isPromotionMovie counts as false.
     */
    public interface OnScrollMoviePageListener {
        void refreshMovieList();

        boolean isPromotionMovie();

        void onMovieLimit();

        /**
         * scrollToNextMovie treats a false return as no page change, and then either refreshes the
         * list or replays this movie from the start.
         */
        boolean scrollToPage(int position);

        String getGATabName();

        void setVisibilityViewPagerIndicator(int visibility);
    }

    /**
     * Lets onResume and notifyStartVideo check that the parent itself is showing; with a parent
     * that does not implement it, neither method ever starts playback.
     */
    public interface ParentFragmentVisibleListener {
        boolean isParentVisibleToUser();
    }

    private static final String KEY_ARG_POSITION = "savedPosition";
    private static final String KEY_ARG_MOVIE = "savedMovie";
    private static final String KEY_ARG_NEXT_MOVIE_ICON = "savedNextMovieIcon";
    private static final String KEY_ARG_COMMENT = "savedComment";
    /**
     * Period of leftTimeRunnable in milliseconds; each tick reads the player position, so the time
     * label and the second counter trail the player by up to about this much.
     */
    private static final long LEFT_TIME_RUNNABLE_DURATION = 100;
    /**
     * Turns player positions in milliseconds into whole seconds for the play-time counter.
     */
    private static final long PLAYER_POSITION_PER_SECOND = 1000;
    private static final long START_SEEK_TO_POSITION = 0;
    /**
     * Threshold for showing the next-movie icon: 5000 + 100 * 10 = 6000 ms, so the icon appears
     * once six seconds or less remain.
     */
    private static final long LEFT_TIME_5_SEC = 5000 + LEFT_TIME_RUNNABLE_DURATION * 10;
    private static final String APPLICATION_NAME = "onezoo";
    private static final int DEFAULT_MIN_VOLUME = 0;
    /**
     * JPEG quality for the shared frame, on the 0 to 100 scale of Bitmap.compress.
     */
    private static final int QUALITY = 100;

    private static final int CONTROL_PLAYER_VISIBLE = 0;
    private static final int STATE_ZOO_TOP = 1;

    /**
     * Set only by the next-movie icon click so onPlayerStateChanged can tell a user skip from a
     * natural end; the ENDED branch clears it as soon as it handles it.
     */
    private boolean isTappedNextMovieIcon = false;

    /**
     * Set by startMovie and cleared by the first pauseMovie that reports, so one start yields at
     * most one analytics event.
     */
    private boolean movieStarted;
    private boolean movieFinished;
    /**
     * Whole seconds of playback counted by countPlayTime; reset in onResume and sent with the
     * pause report.
     */
    private int playTime;

    TouchUpPlayerView playerView;
    AudioManager audioManager;
    ImageButton muteButton;
    private boolean isMute;
    private Bitmap volumeButtonImage;
    private Bitmap muteButtonImage;
    private Bitmap startButtonImage;
    private Bitmap stopButtonImage;

    private ProgressBar progressBar;
    /**
     * Null until initExoPlayerSettingsHls runs and again after releaseMovieSource; most methods
     * check it before use.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Index of this page in the list given to newInstance, handed back to the parent in
     * scrollToPage.
     */
    private int position;
    private MovieModel movieData;
    private BalloonView balloonView;
    private View rootView;
    private Handler leftTimeHandler = new Handler();      // 動画残り時間のHandler
    private TextView nikuShareButton;
    private TextView nikuZukanButton;
    private TextView nikuZooInfoButton;
    private NikukyuuFavoriteButtonView nikuFavoriteButton;

    // 動画のサムネイル画像
    private ImageView thumbnailImage;
    /**
     * Kept so the thumbnail load can be cleared when playback starts or the page moves on.
     */
    private RequestManager requestManager;

    // 次のムービアイコン
    ConstraintLayout nextMovieIconContainer;
    private ImageButton nextMovieIconButton;
    private TextView nextMovieIconText;
    private TextView leftTimeTextView;

    /**
     * Icon URL of the page after this one, read from the arguments; newInstance takes it from
     * position + 1, wrapping to 0.
     */
    private String nextMovieIconUrl;
    /**
     * Filled by initAnimalInfoText; shown under the title and also passed as the share text.
     */
    private String animalInfo;
    /**
     * True only when the movie has a non-empty animal name; gates the jump to AnimalInfoActivity.
     */
    private boolean hasAnimalName;

    /**
     * Login state recorded at the last countPlayTime call; null before the first call, so that
     * call can only record it. Promotion pages compare against it to notice a login change.
     */
    private Boolean prevLogin = null;

    /**
     * Packs the position, the movie itself and the next page's icon URL into the arguments. The
     * next index wraps, so with 5 movies position 4 takes the icon of movie 0. position must be a
     * valid index, so movies cannot be empty.
     */
    public static MovieFragment newInstance(int position, ArrayList<MovieModel> movies) {
        MovieFragment fragment = new MovieFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_ARG_POSITION, position);

        int nextPosition = position + 1;
        if (nextPosition == movies.size()) {
            nextPosition = 0;
        }
        arguments.putString(KEY_ARG_NEXT_MOVIE_ICON, movies.get(nextPosition).getNextMovieIcon());
        arguments.putSerializable(KEY_ARG_MOVIE, movies.get(position));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default used only when the fragment has no arguments; with arguments the stored movie
        // replaces it.
        movieData = new MovieModel();
        if (getArguments() != null) {
            position = getArguments().getInt(KEY_ARG_POSITION);
            movieData = (MovieModel) getArguments().getSerializable(KEY_ARG_MOVIE);
            nextMovieIconUrl = getArguments().getString(KEY_ARG_NEXT_MOVIE_ICON);
        }
    }

    /**
     * Latest value from setUserVisibleHint; read when the player is built and on resume to choose
     * between starting and pausing.
     */
    public boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if (exoPlayer == null) {
            return;
        }
        // Leaving the screen rewinds to 0 (isSeek false) and reports the viewing; before the
        // player exists nothing happens, and becoming visible does not start playback here.
        if (!isVisibleToUser && exoPlayer.getPlayWhenReady()) {
            // 画面外になった
            pauseMovie(false, "動画スクロール時");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_movie, container, false);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        playerView = rootView.findViewById(R.id.exo_player_view);
        // With a timeout of 0 the controller does not hide by itself, so the fullscreen switch
        // below follows only the user's own taps.
        playerView.setControllerShowTimeoutMs(0);

        // Each show or hide of the controller toggles fullscreen through checkFullScreen; ignored
        // until the player exists.
        playerView.setControllerVisibilityListener(
                visibility -> {
                    if (exoPlayer == null) {
                        return;
                    }
                    checkFullScreen(visibility);
                });
        // Captured for the lambdas below, which check the fragment's activity or context when they
        // run rather than when they are created.
        final MovieFragment fragment = this;

        TextView movieTitle = rootView.findViewById(R.id.movie_title_text);
        movieTitle.setText(movieData.getTitle());

        // Runs after layout, and does nothing once the page has been removed. The info line is
        // made visible only once the title has been pushed below the status bar and toolbar.
        movieTitle.post(() -> {
            if (fragment.getActivity() == null) return;
            int heightStatusBar = (int) StatusBarUtil.getStatusBarHeight(fragment.getActivity());
            final int heightActionBar = fragment.getResources().getDimensionPixelSize(R.dimen.height_toolbar);

            // テキストの表示位置をステータスバーとツールバー分下げる
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) movieTitle.getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
                    heightStatusBar + heightActionBar, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);

            movieTitle.setLayoutParams(marginLayoutParams);

            rootView.findViewById(R.id.movie_animal_info_container).setVisibility(View.VISIBLE);
        });

        FlexboxLayout movieTagLayout = rootView.findViewById(R.id.movie_tag);
        // Tags are added in order up to the first null or empty entry; anything after it is not
        // shown.
        for (String tag : movieData.getTags()) {
            if (tag == null || tag.equals("")) {
                break;
            }
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tag_text_size));
            textView.setTextColor(getResources().getColor(R.color.white_text));
            textView.setBackgroundResource(R.drawable.shape_movie_tag_background);
            textView.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.tag_text_margin_0),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_margin),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_margin_right),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_margin_0));
            textView.setLayoutParams(params);
            textView.setPadding(getResources().getDimensionPixelSize(R.dimen.tag_text_padding_15),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_padding_4),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_padding_15),
                    getResources().getDimensionPixelSize(R.dimen.tag_text_padding_4));
            textView.setText(tag);

            // The GA event is sent only when hosted in MainActivity; the tag search opens either
            // way.
            textView.setOnClickListener(v -> {
                // タグタップ
                // 検索へ
                {
                    if (getContext() instanceof MainActivity) {
                        GATracker.getInstance().sendEvent("【click】動画トップ",
                                "動画タグをクリック",
                                "タグ検索");
                    }
                }
                MovieFragment.this.showResultSearchByTag(textView.getText().toString());
            });

            movieTagLayout.addView(textView);
        }

        // Must run before the text is set, since it fills animalInfo and hasAnimalName.
        initAnimalInfoText();
        TextView animalInfoTextView = rootView.findViewById(R.id.movie_animal_info_text);
        animalInfoTextView.setText(animalInfo);
        // Opens the animal's detail page by its animal name id, and only when the info line begins
        // with a real animal name.
        animalInfoTextView.setOnClickListener(v -> {
            Context context = fragment.getContext();
            if (context == null)
                return;
            //情報がある場合のみ遷移
            if (hasAnimalName) {
                if (context instanceof MainActivity) {
                    GATracker.getInstance().sendEvent("【click】動画トップ",
                            "動画タイトルをクリック",
                            "個体詳細へ遷移");
                }
                Intent intent = new Intent(context, AnimalInfoActivity.class);
                intent.putExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID", movieData.getAnimalNameId());
                context.startActivity(intent);
            }
        });

        thumbnailImage = rootView.findViewById(R.id.movie_thumbnail);
        thumbnailImage.setVisibility(View.VISIBLE);

        // The thumbnail covers the player until STATE_READY with playWhenReady clears it;
        // STATE_BUFFERING shows it again.
        requestManager = Glide.with(getContext());
        requestManager.load(movieData.getPreLoadMovieThumb())
                .apply(new RequestOptions()
                        .transform(new MovieThumbnailTransformation()))
                .into(thumbnailImage);

        balloonView = rootView.findViewById(R.id.balloonView);
        balloonView.setCommentModel(0);

        // Acts only inside a SideMenuBaseActivity: a registered account goes to login, otherwise
        // the member info page opens and the side menu closes.
        balloonView.setLoginListener(() -> {
            if (fragment.getActivity() == null)
                return;

            if (fragment.getActivity() instanceof SideMenuBaseActivity) {
                if (UserInfoSharedPreference.getInstance(fragment.getContext()).isRegisteredOnezooAccount()) {
                    GATracker.getInstance().sendEvent("【click】動画トップ",
                            "バルーンボタンをクリック",
                            "ログイン画面へ遷移");
                    ((SideMenuBaseActivity) fragment.getActivity()).startAuIdLogin();
                } else {
                    GATracker.getInstance().sendEvent("【click】動画トップ",
                            "バルーンボタンをクリック",
                            "one zoo会員とは画面へ遷移");
                    fragment.startActivity(new Intent(fragment.getActivity(),
                            AboutZooMemberActivity.class));
                    ((SideMenuBaseActivity) fragment.getActivity()).closeSideMenu();
                }
            }
        });

        NikukyuuLikeButtonView nikuLikeButton = rootView.findViewById(R.id.button_nikukyuu_like);
        nikuFavoriteButton = rootView.findViewById(R.id.button_nikukyuu_favorite);
        nikuLikeButton.setMovieModel(movieData);

        nikuFavoriteButton.setMovieId(movieData.getMovieId());

        nikuZukanButton = rootView.findViewById(R.id.button_nikukyuu_zukan);
        nikuZooInfoButton = rootView.findViewById(R.id.button_nikukyuu_zooinfo);
        nikuShareButton = rootView.findViewById(R.id.button_nikukyuu_share);

        // Wired after all four button fields are found; each setter checks isPromotionMovie, so
        // promotion pages get disabled buttons.
        setOnClickNikuFavoriteButtonListener();
        setOnClickNikuZukanButtonListener();
        setOnClickNikuZooInfoButtonListener();
        setOnClickNikuShareButtonListener();

        // 肉球ボタンのTint設定
        ColorStateList colorStateList =
                getResources().getColorStateList(R.color.text_selector_tint_nikukyuu_button);
        TextViewUtil.updateTint(nikuZukanButton, colorStateList);
        TextViewUtil.updateTint(nikuZooInfoButton, colorStateList);
        TextViewUtil.updateTint(nikuShareButton, colorStateList);

        nextMovieIconContainer = rootView.findViewById(R.id.constrain_container);
        // The container and the left-time label are shown only in fullscreen by checkFullScreen;
        // the icon itself waits for leftTimeRunnable.
        nextMovieIconContainer.setVisibility(View.GONE);

        // 次の動画アイコン
        nextMovieIconButton = rootView.findViewById(R.id.next_movie_icon);

        // Circle-cropped icon of the next page; it stays GONE until the last 6000 ms of playback
        // in fullscreen.
        GlideApp.with(getContext()).load(nextMovieIconUrl)
                .transforms(new CircleCrop())
                .into(nextMovieIconButton);

        nextMovieIconButton.setVisibility(View.GONE);
        // Reuses the end-of-movie path by calling onPlayerStateChanged with playWhenReady false
        // and STATE_ENDED, which makes scrollToNextMovie ask the parent to scroll; the timer
        // callback is then removed.
        nextMovieIconButton.setOnClickListener(v -> {
            GATracker.getInstance().sendEvent("【click】動画トップ",
                    "next movieボタンをクリック",
                    "動画トップへ遷移");
            // 次の動画アイコンタップ時、次の動画へ遷移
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
        // The mute image is scaled to the volume image's size so the button keeps its size when
        // toggled.
        muteButtonImage = Bitmap.createScaledBitmap(
                muteButtonImage,
                volumeButtonImage.getWidth(),
                volumeButtonImage.getHeight(),
                false);
        muteButton = rootView.findViewById(R.id.mute_button);

        // Start with the controller shown and the window out of fullscreen.
        playerView.showController();
        checkFullScreen(CONTROL_PLAYER_VISIBLE);
        return rootView;
    }

    /**
     * Opens the search in a new task with the tag as keyword and MovieList as the origin.
     */
    private void showResultSearchByTag(String tagName) {
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", tagName);
        intent.putExtra("FROM_ACTIVITY",
                SearchResultActivity.FromType.MovieList);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateBalloonViewText();

        // Per-visit counters: each resume starts a fresh playTime and an unfinished state for the
        // next report.
        playTime = 0;
        movieFinished = false;

        // Without a parent that reports its own visibility, resume never starts playback.
        if (!(getParentFragment() instanceof ParentFragmentVisibleListener)) {
            return;
        }
        boolean isParentVisibleToUser = ((ParentFragmentVisibleListener) getParentFragment()).isParentVisibleToUser();

        // Starts an existing player or builds one; initExoPlayerSettingsHls then starts it itself,
        // because isVisibleToUser is true on this path.
        if (isVisibleToUser && isParentVisibleToUser) {
            if (exoPlayer != null)
                startMovie();
            else
                initExoPlayerSettingsHls();
        }
    }

    public void updateBalloonViewText() {
        balloonView.updateCommentList(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without rewinding (isSeek true) and reports the viewing.
        pauseMovie(true, "動画再生停止時");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player; later calls see exoPlayer null and skip all player work.
        releaseMovieSource();
    }

    /**
     * Builds a new player for movieData's file URL and attaches it to playerView; does nothing
     * without a context. onCreateView must have run first, since the controller setup uses
     * rootView and muteButton.
     */
    public void initExoPlayerSettingsHls() {
        String fileUrl = movieData.getFileUrl();
        if (getContext() != null) {

            final Context context = getContext();

            // トラックの選択
            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);

            // バッファ設定
            DefaultLoadControl loadControl = new DefaultLoadControl();

            // プレーヤーのインスタンス作成
            exoPlayer = ExoPlayerFactory.newSimpleInstance(
                    context,
                    new DefaultRenderersFactory(getContext()),
                    trackSelector,
                    loadControl
            );

            // 計測
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            BaseMediaSource mediaSource;

            if (fileUrl.startsWith("assets:///")) {
                DataSource.Factory dataSourceFactory =
                        new DataSource.Factory() {
                            @Override
                            public DataSource createDataSource() {
                                return new AssetDataSource(context);
                            }
                        };
                Uri uri = Uri.parse(fileUrl);
                mediaSource = new ExtractorMediaSource(uri,
                        dataSourceFactory,
                        new DefaultExtractorsFactory(),
                        null,
                        null
                );

            } else {
                // プロダクトの名前
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                        getContext(),
                        Util.getUserAgent(context, APPLICATION_NAME),
                        bandwidthMeter
                );
                Uri uri = Uri.parse(fileUrl);
                mediaSource = new HlsMediaSource(uri,
                        dataSourceFactory,
                        1,
                        null,
                        null);
            }

            // コントローラーを初期化
            initExoPlayerController(rootView);

            playerView.setPlayer(exoPlayer);
            exoPlayer.addListener(this);
            // Landscape video (width > height), such as 1920x1080, fits the width; portrait or
            // square video, such as 720x1280, is zoomed to fill the view.
            exoPlayer.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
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
            exoPlayer.prepare(mediaSource);

            // コンテンツ再生
            if (isVisibleToUser) {
                startMovie();
                sendImpressionData();
            } else {
                pauseMovie(false, null);
            }
        }
    }

    /**
     * Loads the play and pause images, scaling pause to the play image's size, registers this page
     * with MuteUtil and applies its current mute state as volume 1 or 0 with the matching icon.
     */
    public void initExoPlayerController(View rootView) {

        startButtonImage = BitmapFactory.decodeResource(getResources(), R.drawable.button_play);
        stopButtonImage = BitmapFactory.decodeResource(getResources(), R.drawable.button_pause);
        stopButtonImage = Bitmap.createScaledBitmap(
                stopButtonImage,
                startButtonImage.getWidth(),
                startButtonImage.getHeight(),
                false);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        MuteUtil muteUtil = MuteUtil.getInstance(getContext());
        muteUtil.addListener(this);

        isMute = muteUtil.isMuted();
        if (!isMute) {
            float max = 1f;
            exoPlayer.setVolume(max);
            muteButton.setImageBitmap(volumeButtonImage);
        } else {
            float max = DEFAULT_MIN_VOLUME;
            exoPlayer.setVolume(max);
            muteButton.setImageBitmap(muteButtonImage);
        }
        muteButton.setOnClickListener(v -> onClickVolumeMute(muteButton));
        ((ImageButton) rootView.findViewById(R.id.exo_play)).setImageBitmap(startButtonImage);
        ((ImageButton) rootView.findViewById(R.id.exo_pause)).setImageBitmap(stopButtonImage);
    }

    @Override
    public void onMuteChanged(boolean isMuting) {
        isMute = isMuting;
        if (exoPlayer != null) {
            exoPlayer.setVolume(isMuting ? DEFAULT_MIN_VOLUME : 1f);
        }
        if (isMuting) {
            muteButton.setImageBitmap(muteButtonImage);
        } else {
            muteButton.setImageBitmap(volumeButtonImage);
        }
    }

    /**
     * Toggles the local mute state, applies volume 0 or 1 and the icon, then passes the new state
     * to MuteUtil. The GA event is sent only when muting from MainActivity.
     */
    public void onClickVolumeMute(ImageButton muteButton) {
        isMute = !isMute;

        if (isMute) {
            if (getContext() instanceof MainActivity) {
                GATracker.getInstance().sendEvent("【click】動画トップ",
                        "ミュートをクリック",
                        "ミュート");
            }
            if (getContext() != null) {
                float max = DEFAULT_MIN_VOLUME;
                exoPlayer.setVolume(max);
                muteButton.setImageBitmap(muteButtonImage);
            }
        } else {
            float max = 1f;
            exoPlayer.setVolume(max);
            muteButton.setImageBitmap(volumeButtonImage);
        }
        MuteUtil.getInstance(getContext()).setMute(isMute);
    }

    /**
     * visibility is the controller's visibility. GONE on a non-promotion page enters fullscreen,
     * hiding the category tab and pager indicator and showing the next-icon container and time
     * label. Any other value, or a promotion page, restores all of them and leaves fullscreen.
     * CONTROL_PLAYER_VISIBLE is 0, the value of View.VISIBLE.
     */
    public void checkFullScreen(int visibility) {
        if (getActivity() == null) return;

        final Window window = getActivity().getWindow();
        if (visibility == View.GONE && !isPromotionMovie()) {

            if (getActivity() instanceof CategoryTabVisibleListener) {
                ((CategoryTabVisibleListener) getActivity()).setCategoryTabVisible(visibility);
            }

            if (getParentFragment() instanceof OnScrollMoviePageListener) {
                ((OnScrollMoviePageListener) getParentFragment()).setVisibilityViewPagerIndicator(visibility);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            nextMovieIconContainer.setVisibility(View.VISIBLE);
            leftTimeTextView.setVisibility(View.VISIBLE);

        } else {
            if (getActivity() instanceof CategoryTabVisibleListener) {
                ((CategoryTabVisibleListener) getActivity()).setCategoryTabVisible(CONTROL_PLAYER_VISIBLE);
            }

            if (getParentFragment() instanceof OnScrollMoviePageListener) {
                ((OnScrollMoviePageListener) getParentFragment()).setVisibilityViewPagerIndicator(CONTROL_PLAYER_VISIBLE);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            nextMovieIconContainer.setVisibility(View.GONE);
            leftTimeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Plays and starts the 100 ms timer; setting movieStarted arms the next reporting pauseMovie.
     * Does nothing without a player.
     */
    public void startMovie() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            leftTimeHandler.postDelayed(leftTimeRunnable, LEFT_TIME_RUNNABLE_DURATION);
            movieStarted = true;
        }
    }

    /**
     * isSeek false rewinds to 0 before pausing, while true keeps the position. A report is sent
     * only when a start is pending and actionType is non-null, so a null actionType pauses
     * silently and leaves movieStarted set.
     */
    public void pauseMovie(boolean isSeek, String actionType) {
        if (exoPlayer != null) {
            if (!isSeek) {
                exoPlayer.seekTo(START_SEEK_TO_POSITION);         // POSITION: 0 0時に戻す
            }
            exoPlayer.setPlayWhenReady(false);
            leftTimeHandler.removeCallbacks(leftTimeRunnable);
        }
        if (movieStarted && actionType != null) {
            movieStarted = false;

            String title = movieData != null ? movieData.getTitle() : "null";
            Log.d(TAG, "pauseMovie movie:" + title);

            String name = getParentFragment() instanceof OnScrollMoviePageListener ?
                    ((OnScrollMoviePageListener) getParentFragment()).getGATabName() : "";

            String movieType;
            String movieId;

            // Promotion pages report a fixed type label and an empty id.
            if (isPromotionMovie()) {
                movieType = "プロモーション動画";
                movieId = "";
            } else {
                movieType = movieData.getAnimalType();
                movieId = movieData.getMovieId();
            }

            GATracker.getInstance().sendMovieEvent(actionType, movieType, movieId, playTime,
                    name, movieFinished);
        }
    }

    public void releaseMovieSource() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * Also called directly by the next-icon click, with playWhenReady false.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_ENDED:
                // 動画終了時の処理
                if (isTappedNextMovieIcon) {
                    isTappedNextMovieIcon = false;
                    checkFullScreen(CONTROL_PLAYER_VISIBLE);
                    pauseMovie(false, null);
                    scrollToNextMovie(playWhenReady);

                } else {
                    movieFinished = true;
                }

                // Stops here while the position is short of the duration, so only a true end
                // reaches the steps below, which keep the position and pass playWhenReady on to
                // scrollToNextMovie.
                if (exoPlayer.getCurrentPosition() < exoPlayer.getDuration()) {
                    // 一時停止したら戻る
                    return;
                }
                checkFullScreen(CONTROL_PLAYER_VISIBLE);
                pauseMovie(true, null);
                scrollToNextMovie(playWhenReady);
                break;
            // The share button is enabled on READY and disabled while buffering, because sharing
            // grabs the rendered frame; promotion pages keep it disabled.
            case Player.STATE_READY:
                if (!isPromotionMovie()) {
                    nikuShareButton.setEnabled(true);
                }
                // When playback is really running, the spinner and thumbnail are removed and play
                // is logged; ready but paused logs stop.
                if (playWhenReady) {
                    progressBar.setVisibility(View.INVISIBLE);
                    requestManager.clear(thumbnailImage);
                    thumbnailImage.setImageDrawable(null);
                    thumbnailImage.setVisibility(View.GONE);

                    if (getActivity() != null)
                        CommonUtil.sendUserPlayLog(getContext(), movieData.getMovieId(), "play", getActivity());
                } else {
                    if (getActivity() != null)
                        CommonUtil.sendUserPlayLog(getContext(), movieData.getMovieId(), "stop", getActivity());
                }
                break;
            case Player.STATE_BUFFERING:
                // 読み込み中
                nikuShareButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                thumbnailImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Needs a context and an OnScrollMoviePageListener parent. The scroll request is made only
     * when playWhenReady is false; if the parent then reports no page change, a promotion page
     * with no play limit refreshes the list and returns, otherwise this movie replays from 0 with
     * the next icon hidden. The thumbnail is cleared unless the list was refreshed.
     */
    private void scrollToNextMovie(boolean playWhenReady) {
        final Context context = getContext();
        Fragment parent = getParentFragment();
        if (context == null || !(parent instanceof OnScrollMoviePageListener)) return;

        OnScrollMoviePageListener listener = (OnScrollMoviePageListener) parent;

        checkFullScreen(CONTROL_PLAYER_VISIBLE);

        if (!playWhenReady && !listener.scrollToPage(position)) {
            if (isPromotionMovie() && !UserInfoSharedPreference.getInstance(context).isMovieLimited()) {
                listener.refreshMovieList();
                return;
            }
            exoPlayer.seekTo(START_SEEK_TO_POSITION);
            exoPlayer.setPlayWhenReady(true);

            // リピート時に次の動画アイコンを隠す
            nextMovieIconButton.setVisibility(View.GONE);
            nextMovieIconText.setVisibility(View.GONE);
            leftTimeTextView.setVisibility(View.GONE);
            checkFullScreen(CONTROL_PLAYER_VISIBLE);
        }
        if (thumbnailImage != null) {
            requestManager.clear(thumbnailImage);
            thumbnailImage.setImageDrawable(null);
        }
    }

    /**
     * The parent's stop request pauses in place and reports with the given action type; position
     * is not used.
     */
    @Override
    public void notifyStopVideo(int position, String actionType) {
        pauseMovie(true, actionType);
    }

    @Override
    public void notifyStartVideo(int position) {

        if (getParentFragment() instanceof ParentFragmentVisibleListener) {
            boolean isParentVisibleToUser =
                    ((ParentFragmentVisibleListener) getParentFragment()).isParentVisibleToUser();

            if (isParentVisibleToUser) {
                if (exoPlayer == null) {
                    initExoPlayerSettingsHls();
                }
                startMovie();
            }
        }
    }

    /**
     * Runs every 100 ms from startMovie until pauseMovie or the next-icon click removes it; it
     * reposts itself even while exoPlayer is null.
     */
    private Runnable leftTimeRunnable = new Runnable() {
        // Last whole second seen; -1 before the first tick so the first reading is not counted.
        long time = -1;

        @Override
        public void run() {

            if (exoPlayer != null) {
                // Remaining milliseconds clamped at 0. For 210500 ms, 210500 / 60000 = 3 and
                // 210500 / 1000 % 60 = 30, shown as - 03:30; minutes do not wrap, so an hour and
                // one minute shows as 61.
                long leftTime = exoPlayer.getDuration() - exoPlayer.getCurrentPosition();
                leftTime = leftTime < 0 ? 0 : leftTime;

                String leftTimeColon = "- ";
                leftTimeColon += String.format(Locale.US, "%02d:%02d", leftTime / 60000, leftTime / 1000 % 60);
                leftTimeTextView.setText(leftTimeColon);// [ - 03:30 ]

                // Only in fullscreen, where the container is visible; this only shows the icon and
                // text, and hiding is left to the container and the replay path.
                if (leftTime <= LEFT_TIME_5_SEC && nextMovieIconContainer.getVisibility() == View.VISIBLE) {
                    // 次の動画アイコンとテキストを動画終了間際に表示
                    nextMovieIconButton.setVisibility(View.VISIBLE);
                    nextMovieIconText.setVisibility(View.VISIBLE);
                }

                long curTime = (exoPlayer.getCurrentPosition() / PLAYER_POSITION_PER_SECOND);

                // 再生位置が1秒進むごとに再生時間をカウント
                if (time >= 0 && curTime - time == 1) {
                    countPlayTime();
                }
                time = curTime;
            }
            leftTimeHandler.postDelayed(this, LEFT_TIME_RUNNABLE_DURATION);
        }
    };

    // 動画タイトル下のテキスト情報
    private void initAnimalInfoText() {
        hasAnimalName = false;//reset
        /*プロモーション動画の場合*/
        if (isPromotionMovie()) {
            animalInfo = "";
            return;
        }
        StringBuilder sb = new StringBuilder();

        // 動物名
        String animalName = movieData.getAnimalName();
        if (!animalName.equals("")) {
            sb.append(animalName + " ");
            hasAnimalName = true;
        }

        // 年齢
        String ageText = AnimalAgeUtil.getInstance(getContext()).makeAgeText(movieData.getBirthday());
        if (ageText != null) {
            sb.append(ageText);
        }

        // メス、オス表記
        String sex = movieData.getSex();
        // Only メス and オス map to a symbol; any other value adds nothing.
        switch (sex) {
            case "メス":
                sex = "♀";
                break;
            case "オス":
                sex = "♂";
                break;
            default://不明、未記入の場合
                sex = "";
                break;
        }
        if (!sex.equals("")) {
            sb.append(sex);
        }

        // 前に情報があるときにつける全角スペース
        if (!sb.toString().equals("")) {
            sb.append("\u3000");
        }
        // display_animal_infoを表示
        sb.append(movieData.getAnimalType() + " / ");
        sb.append(movieData.getZooName());
        animalInfo = sb.toString();
    }

    /**
     * Logged-out users get the favorite dialog; logged-in users toggle the favorite on the server.
     */
    private void setOnClickNikuFavoriteButtonListener() {
        nikuFavoriteButton.setListener(view -> {
            if (!UserInfoSharedPreference.getInstance(getContext()).isLoggedIn()) {
                CommonUtil.showFavoriteDialog(getContext());
            } else {
                if (getContext() instanceof MainActivity) {
                    GATracker.getInstance().sendEvent("【click】動画トップ",
                            "お気に入りボタンをクリック",
                            movieData.getTitle());
                }
                sendFavoriteMovie();
            }
        });
    }

    /**
     * Toggles the favorite for this movie on the server. Mode create increments the local count
     * and any other mode decrements it, then the full list is fetched to sync local storage.
     * Decoding and no-data errors show their dialog codes, and other results are ignored.
     * Promotion pages return at once.
     */
    private void sendFavoriteMovie() {
        if (isPromotionMovie()) {
            return;
        }
        String userId = UserInfoSharedPreference.getInstance(getContext()).readUserId();
        final FavoriteCountManager favoriteCountManager = FavoriteCountManager.getInstance(getContext());
        final MovieFragment that = this;
        MoviesApiClient.getInstance().registerFavoriteMovie(userId, movieData.getMovieId(), (responseBody, errorType) -> {
            switch (errorType) {
                case DecodingFailed:
                    CommonUtil.showErrorCodeDialog(that.getFragmentManager(), "310");
                    break;
                case NoData:
                    CommonUtil.showErrorCodeDialog(that.getFragmentManager(), "110");
                    break;
                case Success:
                    SessionFavoriteRegisterModel response = (SessionFavoriteRegisterModel) responseBody;
                    if (response.getMode().equals("create")) {
                        // 登録
                        favoriteCountManager.incrementFavoriteCount();
                    } else {
                        // 解除
                        favoriteCountManager.decrementFavoriteCount();
                    }

                    // お気に入り動画リストを取得
                    getFavoriteList();
                    break;
            }
        }, getActivity());
    }

    /**
     * Replaces the Realm favorite table with the server's list and has the button re-check its
     * state; any result other than Success is ignored.
     */
    private void getFavoriteList() {
        String userId = UserInfoSharedPreference.getInstance(getContext()).readUserId();
        final MovieFragment that = this;
        MoviesApiClient.getInstance().getFavoriteList(userId, (responseBody, errorType) -> {
            switch (errorType) {
                case Success:
                    SessionFavoriteListModel response = (SessionFavoriteListModel) responseBody;

                    // Realmを更新
                    RealmDao.getInstance().updateDataInTable(FavoriteRealmObject.class, movies2Realms(response.getMovies()));
                    nikuFavoriteButton.checkFavoriteMovie();
                    break;
            }
        }, getActivity());
    }

    /**
     * One FavoriteRealmObject per movie, in the same order; an empty list gives an empty list.
     */
    private List<FavoriteRealmObject> movies2Realms(List<MovieModel> responseMovies) {
        // APIレスポンスのmoviesをRealmObjectに変換します
        List<FavoriteRealmObject> realmFavoriteMovies = new ArrayList<>();
        for (MovieModel movie : responseMovies) {
            realmFavoriteMovies.add(new FavoriteRealmObject(movie));
        }
        return realmFavoriteMovies;
    }

    /**
     * 図鑑ボタン
     */
    private void setOnClickNikuZukanButtonListener() {
        // Promotion pages disable the button and attach no listener; otherwise it opens
        // AnimalTypeActivity for this movie's zoo and animal type.
        if (isPromotionMovie()) {
            nikuZukanButton.setEnabled(false);
        } else {
            nikuZukanButton.setEnabled(true);
            nikuZukanButton.setOnClickListener(v -> {
                if ((getActivity() instanceof MainActivity)) {
                    GATracker.getInstance().sendEvent("【click】動画トップ",
                            "図鑑ボタンをクリック",
                            movieData.getTitle());
                }

                final String zooName = movieData.getZooName();
                final String animalType = movieData.getAnimalType();

                final Intent intent = new Intent(getContext(), AnimalTypeActivity.class);
                intent.putExtra("KEY_ANIMAL_TYPE_ZOO_NAME", zooName);
                intent.putExtra("KEY_ANIMAL_TYPE_ANIMAL_TYPE", animalType);
                MovieFragment.this.startActivity(intent);
            });
        }
    }

    /**
     * 園情報ボタン
     */
    private void setOnClickNikuZooInfoButtonListener() {
        // Promotion pages disable the button and attach no listener; otherwise it opens the zoo
        // page for this movie through ZooActivity.startActivityForTop.
        if (isPromotionMovie()) {
            nikuZooInfoButton.setEnabled(false);
        } else {
            nikuZooInfoButton.setEnabled(true);
            nikuZooInfoButton.setOnClickListener(v -> {
                if (getActivity() instanceof MainActivity) {
                    GATracker.getInstance().sendEvent("【click】動画トップ",
                            "園情報ボタンをクリック",
                            movieData.getZooTopUrl());
                }
                ZooActivity.startActivityForTop(getContext(), movieData);
            });
        }
    }

    /**
     * シェアボタン
     */
    private void setOnClickNikuShareButtonListener() {
        // Promotion pages disable sharing and drop the background tint, and no click listener is
        // attached.
        if (isPromotionMovie()) {
            nikuShareButton.setEnabled(false);

            // promotion画面ではBackground Tintを解除
            nikuShareButton.setBackgroundTintList(null); // ColorStateList to NULL

        } else {
            nikuShareButton.setEnabled(true);
            // Pauses in place and reports, then shares the current video frame with the title and
            // animalInfo, and tracks the share with empty properties.
            nikuShareButton.setOnClickListener(view -> {
                // 再生中の場合、一旦止まるようにする
                if (exoPlayer != null) {
                    pauseMovie(true, "動画再生停止時");
                }

                if (getActivity() instanceof MainActivity) {
                    GATracker.getInstance().sendEvent("【click】動画トップ",
                            "シェアボタンをクリック",
                            movieData.getTitle());
                }

                // 再生中の動画のフレームを共有用画像にする
                final TextureView textureView = (TextureView) playerView.getVideoSurfaceView();
                Uri uri = saveBitmapToCache(textureView.getBitmap());

                final Context context = getContext();
                if (context != null)
                    CommonUtil.showShareDialog(
                            context,
                            uri,
                            movieData.getTitle(),
                            animalInfo);

                // Repro
                ShareProperties shareProperties = new ShareProperties();
                Repro.trackShare(shareProperties);
            });
        }
    }

    /**
     * 共有用画像をキャッシュディレクトリに保存
     */
    private Uri saveBitmapToCache(Bitmap bitmap) {
        Context context = getContext();
        if (context == null) {
            return null;
        }

        // Files go to a zoocache folder under the external cache, and createTempFile gives each
        // share a new unique share*.jpg name. Returns a FileProvider URI, or null without a
        // context or on an I/O error.
        File cacheDirectory = new File(context.getExternalCacheDir(), "zoocache");
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        try {
            File cacheFile = File.createTempFile("share", ".jpg", cacheDirectory);
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(cacheFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            os.close();

            return FileProvider.getUriForFile(context, "com.lanretix.onezoo.fileprovider", cacheFile);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Called for each whole second played. Adds to playTime, then on a regular page asks
     * UserInfoSharedPreference to count it; when that returns true, the limit applies to
     * logged-out users and to any payment value other than 1, and the logged-out and payment 0
     * cases are also tracked. Payment 1 is never limited.
     */
    private void countPlayTime() {
        if (getContext() == null) return;

        Fragment parent = getParentFragment();

        playTime++;

        if (parent instanceof OnScrollMoviePageListener) {
            OnScrollMoviePageListener listener = (OnScrollMoviePageListener) parent;
            UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(getContext());
            boolean isLoggedIn = userInfo.isLoggedIn();
            // 課金状態確認
            int userPayment = userInfo.readUserPayment();

            if (!listener.isPromotionMovie()) {
                if (userInfo.incrementPlayTime()) {
                    // カウント
                    if (!isLoggedIn) {
                        listener.onMovieLimit();                        //再生を止める。
                        Repro.track("【画面】PR動画を再生した");
                    } else if (userPayment == 0) {
                        listener.onMovieLimit();
                        Repro.track("【画面】PR動画を再生した");
                    } else if (userPayment != 1) {
                        listener.onMovieLimit();
                    }
                }
            } else {
                // ログイン状態が変更された場合
                if (prevLogin != null && prevLogin != isLoggedIn) {
                    listener.refreshMovieList();
                }
            }
            prevLogin = isLoggedIn;

        }
    }

    /**
     * False when detached or when the parent does not implement OnScrollMoviePageListener;
     * otherwise the parent decides.
     */
    private boolean isPromotionMovie() {
        final Context context = getContext();
        Fragment parent = getParentFragment();
        if (context == null || !(parent instanceof OnScrollMoviePageListener)) return false;

        return ((OnScrollMoviePageListener) parent).isPromotionMovie();
    }

    /**
     * Looks the balloon up again by id, which yields the same view as balloonView; called here
     * after a new player starts on a visible page.
     */
    public void sendImpressionData() {
        ((BalloonView) rootView.findViewById(R.id.balloonView)).sendImpression();
    }
}
