/*
 * Shows one animal type's voice guide: details are fetched through the parent activity's
 * presenter, either by beacon ID or by zoo name plus animal type, and on success the image and
 * texts are filled in and the audio at the returned URL is prepared and started at once. A Handler
 * re-posts this fragment as a Runnable once a second, so the seek bar and elapsed-time label
 * follow the player while it plays. The play button toggles play and pause, dragging the seek bar
 * pauses and then resumes, and the volume button toggles the player volume between 0 and 1. A
 * stored beacon-detection flag is set to false when the fragment is created and back to true on
 * the back button or when the audio finishes. The player is paused in onStop and released in
 * onDestroy.
 */
package com.lanretix.onezoo.view.zoo.voice_guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.VoiceGuideSettingSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.VoiceGuideModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.zoo.ZooActivity;
import com.lanretix.onezoo.view.zoo.ZooCategoryBaseFragment;

import io.repro.android.Repro;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

// 音声ガイドのフェイルメントクラス.
public class VoiceGuideFragment extends ZooCategoryBaseFragment
        implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, Runnable, MediaPlayer.OnCompletionListener {

    /**
     * Delay in milliseconds between runs of run(), so the seek bar and time label refresh about
     * once per second.
     */
    private static final int UPDATE_SEEKBAR_POSIITON_INTERVAL = 1000;
    /**
     * A non-empty value under this key makes onCreateView load the guide by beacon ID instead of
     * by zoo name and animal type.
     */
    public static final String KEY_BEACON_ID = "KEY_BEACON_ID";
    public static final String KEY_VOICE_GUIDE_ANIMAL_TYPE = "KEY_VOICE_GUIDE_ANIMAL_TYPE";

    // 定義変数
    private TextView currentTextView;
    private TextView maxTextView;
    private ImageButton voiceGuidePlayButton;
    private SeekBar seekBar;
    private ProgressBar progressView;
    /**
     * Holds the audio URL string from the guide response, which voiceGuideSetUp parses into the
     * player's data source.
     */
    private String voiceGuideMediaPlayer;
    private Handler handler;
    /**
     * Stays null until voiceGuideSetUp succeeds, which is why most playback methods return early
     * on null.
     */
    private MediaPlayer mediaPlayer;
    private ImageButton voiceGuideVolume;
    /**
     * True while the player volume is 0; controlVoiceGuideMute flips it together with the button
     * image.
     */
    private boolean isMute;
    /**
     * Filled from the arguments, or replaced by the values in the response when the guide is
     * loaded by beacon ID.
     */
    private String animalType;
    private String beaconId;
    private String zooName;
    /**
     * Passed to the zoo menu by the nine-block button; it may come from the arguments or from the
     * presenter after a load.
     */
    private String menuUrl;
    private ScrollView scrollView;

    /**
     * Only the beacon ID is stored; the zoo name and animal type are taken from the response
     * later.
     */
    public static VoiceGuideFragment newInstance(String beaconId) {
        Bundle args = new Bundle();
        args.putString(KEY_BEACON_ID, beaconId);
        VoiceGuideFragment fragment = new VoiceGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static VoiceGuideFragment newInstance(String zooName, String animalType) {
        Bundle args = new Bundle();
        args.putString(ZooActivity.KEY_ZOO_NAME, zooName);
        args.putString(KEY_VOICE_GUIDE_ANIMAL_TYPE, animalType);
        VoiceGuideFragment fragment = new VoiceGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The menu URL goes under the literal key "KEY_MENU_URL", which onCreate reads back with the
     * same string.
     */
    public static VoiceGuideFragment newInstance
            (String zooName, String animalType, String menuUrl) {
        Bundle args = new Bundle();
        args.putString(ZooActivity.KEY_ZOO_NAME, zooName);
        args.putString(KEY_VOICE_GUIDE_ANIMAL_TYPE, animalType);
        args.putString("KEY_MENU_URL", menuUrl);
        VoiceGuideFragment fragment = new VoiceGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments all these fields stay null and the beacon flag is not written, so
        // onCreateView takes the name-and-type path with null values.
        if (getArguments() == null) {
            return;
        }
        isMute = false;
        beaconId = getArguments().getString(KEY_BEACON_ID);
        zooName = getArguments().getString(ZooActivity.KEY_ZOO_NAME);
        animalType = getArguments().getString(KEY_VOICE_GUIDE_ANIMAL_TYPE);
        menuUrl = getArguments().getString("KEY_MENU_URL");
        if (getContext() == null) {
            return;
        }

        // ビーコン検知の設定を保存領域に書き込む
        VoiceGuideSettingSharedPreference voiceGuideSettingSharedPreference
                = VoiceGuideSettingSharedPreference.getInstance(getContext());
        // Beacon detection is switched off while this guide is showing; the back button and
        // onCompletion switch it on again.
        voiceGuideSettingSharedPreference.writeShouldDetectBeacon(false);

    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The scroll view stays invisible until a load succeeds; on a failed load only the
        // progress bar is hidden and an error dialog appears.
        View view = inflater.inflate(R.layout.activity_voice_guide, container, false);

        // 画面全体のスクロールビューを取得
        scrollView = view.findViewById(R.id.scrollView);
        // 詳細情報読み込み前なので、画面を非表示
        scrollView.setVisibility(View.INVISIBLE);
        // プログレスバーを取得
        progressView = view.findViewById(R.id.progressBar);

        // A null or empty beaconId selects the load by zoo name and animal type.
        if (!TextUtils.isEmpty(beaconId)) {
            // ビーコンIDから取得した動物種音声ガイドを取得
            getVoiceGuideFromBeaconId(view);
        } else {
            // 動物種音声ガイド詳細取得時の処理
            getVoiceGuideDetail(view);
        }
        // リスナーオブジェクトを生成
        setupVoiceGuideView(view);

        return view;
    }

    // リスナーオブジェクトを生成
    public void setupVoiceGuideView(View view) {
        // ナビゲーションバーのid参照
        NavigationBar navBar = view.findViewById(R.id.navigationBar);
        // ナビゲーションタイトルを文字列リソースから設定
        navBar.setTitle(R.string.title_voice_guide);
        // 戻るボタンにリスナーセット
        navBar.setBackBtn(this);
        // 9分割ボタンにリスナーセット
        navBar.setNineBtn(this);
        // ヘルプボタンにリスナーセット
        navBar.setHelpBtn(this);

        //シークバーを定義
        seekBar = view.findViewById(R.id.seekBar_voice_guide);
        //再生時間の定義
        currentTextView = view.findViewById(R.id.seekBar_current);
        // 音声のトータル時間の定義
        maxTextView = view.findViewById(R.id.seekBar_max);
        // 再生ボタンの定義
        voiceGuidePlayButton = view.findViewById(R.id.button_stop_icon);
        // 再生ボタンの初期画像を押下される前の状態に設定
        voiceGuidePlayButton.setImageResource(R.drawable.guide_play_black);
        // 再生ボタンにリスナーセット
        voiceGuidePlayButton.setOnClickListener(this);
        // ボリュームボタンの定義
        voiceGuideVolume = view.findViewById(R.id.button_volume_icon);
        // ボリュームボタンの初期画像を押下される前の状態に設定
        voiceGuideVolume.setImageResource(R.drawable.button_volume_icon);
        // ボリュームボタンにリスナーセット
        voiceGuideVolume.setOnClickListener(this);
        // 「どうぶつ詳細をみるボタンの初期定義」
        Button button = view.findViewById(R.id.button_show_animal_type_intro);
        // リスナーセット
        button.setOnClickListener(this);

        // Created here, before onResume first calls run(), so run() always finds a handler; new
        // Handler() binds to the looper of the thread running this method.
        handler = new Handler();
    }

    // ビーコンIDから取得した動物種音声ガイドを取得
    private void getVoiceGuideFromBeaconId(View view) {

        // プログレスを表示する
        progressView.setVisibility(View.VISIBLE);

        // On success the zoo name and animal type are overwritten from the response, so the detail
        // button and GA label use the beacon's animal.
        getParentActivity().getPresenter().connectVoiceGuideDetailFromBeaconId(
                beaconId, voiceGuide -> {
                    // プログレスを表示しない
                    progressView.setVisibility(View.GONE);
                    // A null context means the fragment is no longer attached when the response
                    // arrives, so the views and player are left untouched.
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }

                    // 取得した動物園名と動物種名をセットする
                    zooName = voiceGuide.getZooName();
                    animalType = voiceGuide.getAnimalType();
                    // メニューURL取得
                    menuUrl = getParentActivity().getPresenter().getMenuUrl();

                    // Media playerで再生するURLをセットする
                    voiceGuideMediaPlayer = voiceGuide.getVoice();
                    // The order matters: voiceGuidePlay creates, prepares and starts the player,
                    // and only then can setMaxDurationToSeekBar and showPlayTime read its duration
                    // and position; if setup failed both simply return.
                    setupViewOfAnimalDetail(context, voiceGuide, view);
                    voiceGuidePlay();
                    setMaxDurationToSeekBar();
                    showPlayTime();

                    // 詳細情報読み込み後なので、画面を表示
                    scrollView.setVisibility(View.VISIBLE);
                },
                errorType -> {
                    // プログレスを表示しない
                    progressView.setVisibility(View.GONE);
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }

                    // A DecodingFailed error shows code "280"; every other error type shows "180".
                    if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                        CommonUtil.showErrorCodeDialog(getFragmentManager(), "280");
                    } else {
                        CommonUtil.showErrorCodeDialog(getFragmentManager(), "180");
                    }
                }
        );
    }


    // 動物種音声ガイド詳細取得
    private void getVoiceGuideDetail(View view) {

        // プログレスを表示する
        progressView.setVisibility(View.VISIBLE);

        // Same flow as the beacon path, but the request uses the zooName and animalType taken from
        // the arguments, which are not overwritten here.
        getParentActivity().getPresenter().connectVoiceGuideDetail(
                zooName, animalType, voiceGuide -> {
                    // プログレスを表示しない
                    progressView.setVisibility(View.GONE);
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }

                    // Media playerで再生するURLをセットする
                    voiceGuideMediaPlayer = voiceGuide.getVoice();

                    setupViewOfAnimalDetail(context, voiceGuide, view);
                    voiceGuidePlay();

                    setMaxDurationToSeekBar();
                    showPlayTime();

                    // 詳細情報読み込み後なので、画面を表示
                    scrollView.setVisibility(View.VISIBLE);

                    // メニューURLが未設定なら取得する
                    if (menuUrl == null) {
                        // Keeps a menu URL passed through the arguments and asks the presenter
                        // only when none was given.
                        menuUrl = getParentActivity().getPresenter().getMenuUrl();
                    }
                },
                errorType -> {
                    // プログレスを表示しない
                    progressView.setVisibility(View.GONE);
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }

                    if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                        CommonUtil.showErrorCodeDialog(getFragmentManager(), "280");
                    } else {
                        CommonUtil.showErrorCodeDialog(getFragmentManager(), "180");
                    }
                }
        );

    }

    // その他情報のセットアップ
    public void setupViewOfAnimalDetail(
            Context context,
            VoiceGuideModel response,
            View view) {
        // どうぶつ写真のid参照
        ImageView image = view.findViewById(R.id.image_top);

        // 動物画像を表示
        Glide.with(context)
                .load(response.getGuideImg())
                .into(image);

        // ヘッダーの動物種を設定
        TextView header = view.findViewById(R.id.text_header);
        // The header shows the animal type from the response, not the value passed in the
        // arguments.
        header.setText(response.getAnimalType());

        // メインの動物種インフォメーション
        String s = response.getAnimalOrder() + " / " + response.getAnimalFamily();
        // This local animalType hides the field of the same name; the field keeps its value.
        TextView animalType = view.findViewById(R.id.text_animal_type);
        animalType.setText(s);

        TextView detail = view.findViewById(R.id.text_description);
        detail.setText(response.getAnimalTypeExplanation());
    }

    // Max time of the voice
    public void setMaxDurationToSeekBar() {
        if (mediaPlayer == null) {
            return;
        }
        // Set the duration in milliseconds as the max progress
        int maxDuration = mediaPlayer.getDuration();
        // The max is the duration in milliseconds, so seek bar progress and player position use
        // the same unit.
        seekBar.setMax(maxDuration);
        // The listener is attached only once a player exists, so the seek bar does not react to
        // touches before a successful load.
        seekBar.setOnSeekBarChangeListener(this);

        // Set the max duration to the layout
        SimpleDateFormat df = new SimpleDateFormat("mm:ss", Locale.US);
        // UTC keeps the millisecond count from being shifted by the local time zone, so 95000 ms
        // prints "01:35"; only minutes and seconds are shown, so 3700000 ms (61 min 40 s) prints
        // "01:40".
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String printTime = df.format(maxDuration);
        maxTextView.setText(printTime);
    }

    // 画面がユーザの操作対象になる時に呼ばれます
    @Override
    public void onResume() {
        super.onResume();
        // Starts the refresh loop again after onStop removed it; run() clears any pending post
        // first, so a resume never stacks two loops.
        run();


        // GA
        GATracker.getInstance().sendScreenView("動物種音声ガイド");
        // ログイン状態
        UserInfoSharedPreference uisp = UserInfoSharedPreference.getInstance(getContext());
        GATracker.getInstance().sendEvent("【other】動物種音声ガイド", "動物種音声ガイド表示時", uisp.getLoginStatus());


        Repro.track("【画面】音声ガイド_詳細");
    }


    // 音声ガイドのメディアプレーヤーのセットアップ
    private void voiceGuideSetUp() throws IOException {
        // Without a context no player is created, so the following voiceGuideStart returns and
        // mediaPlayer stays null.
        if (getContext() == null) {
            return;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(getContext(), Uri.parse(voiceGuideMediaPlayer));
        mediaPlayer.setOnCompletionListener(this);
        // prepare() blocks the calling thread until the data source is ready, or throws
        // IOException if it cannot be read.
        mediaPlayer.prepare();
    }

    // 音声ガイドのプレイ・ポーズ
    private void voiceGuidePlay() {
        // Three cases: no player yet, so set it up and start it; playing, so pause; otherwise
        // start from the current position.
        if (mediaPlayer == null) {
            // メディアプレイヤー未生成ならセットアップして再生
            try {
                voiceGuideSetUp();
                voiceGuideStart();
            } catch (IOException e) {
                // A failed setup is logged and its player released, so the play icon stays and the
                // next tap sets up again.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else if (mediaPlayer.isPlaying()) {
            voiceGuidePause();
        } else if (!mediaPlayer.isPlaying()) {
            voiceGuideStart();
        } else {
            mediaPlayer.release();
        }
    }

    // 音声ガイドスタート
    private void voiceGuideStart() {
        if (mediaPlayer == null) {
            return;
        }

        // ストップボタンに画像を入れ替える
        voiceGuidePlayButton.setImageResource(R.drawable.button_stop_icon);

        // 音声ガイドスタート
        mediaPlayer.start();
    }

    // 音声ガイドポーズ
    private void voiceGuidePause() {
        if (mediaPlayer == null) {
            return;
        }

        // プレイボタンに画像を入れ替える
        voiceGuidePlayButton.setImageResource(R.drawable.guide_play_black);
        // ポーズ
        mediaPlayer.pause();
    }

    // 動物種音声ガイドの再生時間表示
    private void showPlayTime() {
        if (mediaPlayer == null) {
            return;
        }
        // The position is in milliseconds and is formatted in UTC as mm:ss, the same way as the
        // total duration.
        final long time = mediaPlayer.getCurrentPosition();
        final SimpleDateFormat df = new SimpleDateFormat("mm:ss", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String playTime = df.format(time);
        currentTextView.setText(playTime);
    }

    // シークバーと再生時刻を定期的に更新する
    @Override
    public void run() {
        // Clearing pending posts first leaves at most one scheduled run; re-posting before the
        // null check keeps the loop going until onStop even while no player exists.
        handler.removeCallbacks(this);

        // set interval when it runs itself
        handler.postDelayed(this, UPDATE_SEEKBAR_POSIITON_INTERVAL);

        if (mediaPlayer == null) {
            return;
        }

        // The seek bar and label move only during playback; while paused they keep the position
        // the user last dragged to.
        if (mediaPlayer.isPlaying()) {
            // シークバー更新
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            // 再生時刻表示更新
            showPlayTime();
        }
    }

    // 音声ガイドミュート切り替え
    private void controlVoiceGuideMute() {
        if (getActivity() == null) {
            return;
        }

        // Muting only changes the player's own volume, so the icon and isMute must change together
        // to stay in step.
        if (isMute) {
            // 現状はミュートなので、ミュートを解除
            // Unmuting restores the player's full gain (1f); the system music-stream volume applies
            // on top. Muting only zeroes the player volume and leaves the system volume as is.
            float newVolume = 1f;
            mediaPlayer.setVolume(newVolume, newVolume);
            //音量ボタンに画像を入れ替える
            voiceGuideVolume.setImageResource(R.drawable.button_volume_icon);

            isMute = false;
        } else {
            // volume を 0 に
            mediaPlayer.setVolume(0, 0);
            //音量ボタンに画像を入れ替える
            voiceGuideVolume.setImageResource(R.drawable.guide_mute_black);

            isMute = true;
        }
    }

    // 画面が表示されなくなる時に呼ばれます
    @Override
    public void onStop() {
        super.onStop();
        // Stops the once-a-second loop while the screen is hidden; onResume starts it again.
        handler.removeCallbacks(this);

        //一時停止
        voiceGuidePause();
    }

    // ライフサイクルメソッドの終了イベント
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is not set back to null after release.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }


    // クリックリスナー
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        Activity activity = getActivity();

        // The back, nine-block and help buttons get this listener through the navigation bar in
        // setupVoiceGuideView.
        switch (v.getId()) {
            case R.id.button_show_animal_type_intro:
                // GA
                GATracker.getInstance().sendEvent("【click】動物種音声ガイド", "どうぶつ詳細をみるボタンをクリック", animalType + "-" + zooName);

                Intent intent = new Intent(getContext(), AnimalTypeActivity.class);
                intent.putExtra("KEY_ANIMAL_TYPE_ZOO_NAME", zooName);
                intent.putExtra("KEY_ANIMAL_TYPE_ANIMAL_TYPE", animalType);
                startActivity(intent);
                break;
            case R.id.button_back:
                // ビーコン検知の設定を保存領域に書き込む
                FragmentManager fragmentManager = getFragmentManager();

                VoiceGuideSettingSharedPreference voiceGuideSettingSharedPreference
                        = VoiceGuideSettingSharedPreference.getInstance(getContext());
                // Beacon detection is switched back on before leaving the guide by the back
                // button.
                voiceGuideSettingSharedPreference.writeShouldDetectBeacon(true);

                // バックボタンを押したときの動作
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    // アクティビティを終了する
                    activity.finish();
                }
                break;
            case R.id.button_help:
                startActivity(new Intent(getContext(), HelpVoiceGuideActivity.class));
                break;
            case R.id.button_nine_block:
                // menuUrl may still be null if the guide has not finished loading.
                getParentActivity().startZooMenu(menuUrl);
                break;
            case R.id.button_stop_icon:
                voiceGuidePlay();
                break;
            case R.id.button_volume_icon:
                controlVoiceGuideMute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mediaPlayer == null) {
            return;
        }

        // This fires both for user drags and for setProgress from run(); seeking only while not
        // playing keeps run()'s updates from seeking the player back to its own position.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(progress);
            showPlayTime();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // stop
        if (mediaPlayer != null) {
            // Pausing first lets onProgressChanged seek the player as the thumb moves.
            voiceGuidePause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // start
        if (mediaPlayer != null) {
            // Playback resumes after every drag, even if the audio was paused before the drag
            // began.
            voiceGuideStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // ビーコン検知の設定を保存領域に書き込む
        VoiceGuideSettingSharedPreference voiceGuideSettingSharedPreference
                = VoiceGuideSettingSharedPreference.getInstance(getContext());
        // Once the audio has played to the end, beacon detection is switched back on while the
        // screen stays open.
        voiceGuideSettingSharedPreference.writeShouldDetectBeacon(true);
    }
}
