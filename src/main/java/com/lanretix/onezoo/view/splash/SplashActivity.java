/*
 * Shows a one-shot GIF splash and reads an optional ACTION_VIEW deep link into a destination. It
 * leaves once both the animation and the presenter's startup loads are finished. onCreate starts
 * SplashPresenter.connectApis, while onResume starts the GIF and run() polls it every 30 ms. When
 * the GIF stops, a 1.5 s delay either navigates or shows progress so that the presenter's
 * completion callback navigates later. intentNextActivity checks the terms first, then opens a
 * zoo, a single movie or a main-top tab. Dialog buttons come back through onClickDialogButton,
 * which retries or continues the presenter's loads.
 */
package com.lanretix.onezoo.view.splash;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivitySplashBinding;
import com.lanretix.onezoo.model.SplashRepository;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.model.remote_data_source.client.ZooApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.MovieUtil;
import com.lanretix.onezoo.view.agreement.AgreementActivity;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.search_result_movie.SearchResultMovieActivity;
import com.lanretix.onezoo.view.top.MainActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/*
 * スプラッシュ Activity
 */
public class SplashActivity extends FragmentActivity
        implements Runnable, CommonMessageDialog.CommonDialogListener, SplashView {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Request codes are passed to CommonMessageDialog and matched in onClickDialogButton.
     * SplashPresenter sends 1 through its own constant, so REQUEST_DIALOG_API_FAILED must keep the
     * same value.
     */
    private static final int REQUEST_DIALOG_API_FAILED = 1;
    private static final int REQUEST_DIALOG_VERSION_UP = 2;
    private static final int REQUEST_DIALOG_IMAGE_LOAD_FAILED = 3;

    /**
     * スプラッシュ画面表示後のウェイト時間
     */
    private static final long DELAY_SCREEN_TRANSITION = 1500;

    /**
     * スプラッシュアニメーションの待受時間
     */
    private static final long DELAY_ANIMATION_RUNNABLE = 30;

    private ActivitySplashBinding binding;
    private GifDrawable gifDrawable;
    /**
     * Runs the GIF polling and the delayed transition. It is set to null in onDestroy, and run()
     * checks for that.
     */
    private Handler animationHandler;
    /**
     * The presenter calls back into this activity through the SplashView methods.
     */
    private SplashPresenter splashPresenter = new SplashPresenter(this, SplashRepository.getInstance(this));

    /**
     * isCompleteSplashAnimation turns true in run() once the GIF stops, and the presenter reads it
     * through isCompletedSplashGifAnimation before navigating. isClearedSplashAnimation stops
     * polling after onPause interrupts an unfinished animation.
     */
    private boolean isCompleteSplashAnimation = false;
    private boolean isClearedSplashAnimation = false;
    /**
     * Stays Default, which opens main-top tab 0, unless setDestinationByPushNotification replaces
     * it.
     */
    private TransitionDestination destination = TransitionDestination.Default;
    /**
     * Set for any ACTION_VIEW launch, even with an unknown host, and passed on to MainActivity.
     */
    private boolean isStartPushNotification = false;
    /**
     * Request code of an error dialog that could not be shown after state was saved.
     */
    private Integer pendingErrorDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);

        animationHandler = new Handler();

        splashPresenter.saveFirstLaunchDateTime();
        setDestinationByPushNotification(getIntent());

        splashPresenter.connectApis();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hidden on every resume. run() shows it again when loading is still pending after the
        // animation.
        binding.progressBar.setVisibility(View.GONE);

        // Every resume restarts the GIF and resets both flags, so an interrupted splash plays
        // again from the start.
        setupSplashAnimation();

        // Replays an error dialog that arrived while state was saved. The field is cleared first
        // so showCommonErrorDialog can store it again if needed.
        if (pendingErrorDialog != null) {
            final int requestDialog = pendingErrorDialog;
            pendingErrorDialog = null;
            showCommonErrorDialog(requestDialog);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only an unfinished animation is marked cleared. A completed one keeps its flag, so a
        // load that finishes while paused can still navigate through the presenter.
        if (!isCompleteSplashAnimation) {
            isClearedSplashAnimation = true;
        }

        // Removes only queued polls of this runnable. The transition lambda posted in run() is a
        // separate runnable and stays queued.
        animationHandler.removeCallbacks(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending polls and the delayed transition are dropped; run() returns early once this is null.
        this.animationHandler.removeCallbacksAndMessages(null);
        this.animationHandler = null;
    }

    /**
     * スプラッシュアニメーションの初期化
     */
    private void setupSplashAnimation() {
        isCompleteSplashAnimation = false;
        isClearedSplashAnimation = false;

        // If the resource fails to load, nothing is posted, and isCompleteSplashAnimation stays
        // false until the next resume.
        try {
            gifDrawable = new GifDrawable(getResources(), R.raw.onezoo_splash_20);

            // One loop means isRunning() eventually turns false, which is how run() detects the
            // end.
            gifDrawable.setLoopCount(1);
            gifDrawable.start();

            binding.imageSplash.setBackground(gifDrawable);

            // Starts the polling loop handled by run().
            animationHandler.postDelayed(this, DELAY_ANIMATION_RUNNABLE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isCompletedSplashGifAnimation() {
        return isCompleteSplashAnimation;
    }

    @Override
    public void run() {
        // Null after onDestroy, so posts that were still queued return here.
        if (animationHandler == null) {
            return;
        }
        // Drops duplicate posts so that only one poll is queued at a time.
        animationHandler.removeCallbacks(this);
        if (isClearedSplashAnimation) {
            return;
        }
        if (gifDrawable.isRunning()) {
            animationHandler.postDelayed(this, DELAY_ANIMATION_RUNNABLE);
            return;
        }
        // After the GIF ends, the activity waits 1.5 s. If all loads are Done it navigates.
        // Otherwise it shows progress, and SplashPresenter.finishedConnectCallBack navigates when
        // the last load completes, because this flag is now true.
        isCompleteSplashAnimation = true;
        animationHandler.postDelayed(() -> {
            if (splashPresenter.isCompletedLoading()) {
                animationHandler.removeCallbacks(this);
                intentNextActivity();
            } else {
                binding.progressBar.setVisibility(View.VISIBLE);
            }
        }, DELAY_SCREEN_TRANSITION);
    }

    @Override
    public void showCommonErrorDialog(int requestDialog) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Showing a fragment dialog after state is saved would throw, so the error is kept for onResume.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            pendingErrorDialog = requestDialog;
            return;
        }

        // Progress is hidden even when a dialog is already showing.
        binding.progressBar.setVisibility(View.GONE);

        // Returns without a new dialog when CommonUtil.isShowCommonDialog is true for this
        // manager. Several parallel loads can fail, and each one calls this method.
        if (CommonUtil.isShowCommonDialog(fragmentManager)) {
            return;
        }

        // Every request code gets the same retry message. The code only decides what
        // onClickDialogButton does with the button.
        new CommonMessageDialog.Builder(this, requestDialog)
                .setMessage(R.string.splash_api_retry_error_message)
                .setPositiveButtonLabel(android.R.string.ok)
                .show("CommonMessageDialog");
    }

    @Override
    public void showForceVersionUpDialog() {
        // Offers only a positive button, which makes onClickDialogButton open the store and
        // finish.
        new CommonMessageDialog.Builder(this, REQUEST_DIALOG_VERSION_UP)
                .setTitle(R.string.dialog_title_app_update_force)
                .setMessage(R.string.dialog_message_app_update_force)
                .setPositiveButtonLabel(android.R.string.ok)
                .show("CommonMessageDialog");
    }

    @Override
    public void showOptionalVersionUpDialog() {
        // Cancel makes onClickDialogButton mark the version info Done and continue loading.
        new CommonMessageDialog.Builder(this, REQUEST_DIALOG_VERSION_UP)
                .setTitle(R.string.dialog_title_app_update)
                .setMessage(R.string.dialog_message_app_update)
                .setPositiveButtonLabel(android.R.string.ok)
                .setNegativeButtonLabel(android.R.string.cancel)
                .show("CommonMessageDialog");
    }

    @Override
    public void onClickDialogButton(int requestType, DialogInterface dialog, int which) {
        // API failures retry on any button. connectApis re-requests only the loads left Unloaded,
        // and that is where each failure callback leaves them.
        switch (requestType) {
            case REQUEST_DIALOG_API_FAILED:
                splashPresenter.connectApis();
                break;
            case REQUEST_DIALOG_VERSION_UP:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    splashPresenter.openGooglePlayStore();
                    finish();
                } else {
                    // Setting Done before connectApis moves loading past the version stage to the
                    // payment request.
                    splashPresenter.changeDoneStateOfVersionUpInfo();
                    splashPresenter.connectApis();
                }
                break;
            // This code and unknown codes do nothing.
            case REQUEST_DIALOG_IMAGE_LOAD_FAILED:
                break;
            default:
                break;
        }
    }

    @Override
    public void startProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void goneProgress() {
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void openGooglePlayStore(String url) {
        // A missing handler for the URL is only logged. After a positive version-up button the
        // caller finishes right after.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "no activity for uri = " + url, e);
        }
    }

    @Override
    public void intentNextActivity() {
        // Both run()'s delayed check and the presenter's completion callback can reach this
        // method. isFinishing stops a second navigation once a branch has called finish().
        if (isFinishing()) {
            return;
        }

        // Terms come first: a user who never agreed goes to the new-user agreement screen.
        // Example: updatedTermsVersion 3 with agreed version 2 opens the update screen, while 3
        // and 3 goes on to the deep-link destination. The value stays 0 when the version response
        // was null or NoData.
        boolean isAgreedTerms = splashPresenter.isAgreedTerms();
        int updatedTermsVersion = splashPresenter.getUpdatedTermsVersion();

        if (!isAgreedTerms) {
            AgreementActivity.startActivityForNewUser(this, updatedTermsVersion);
            finish();
        } else {
            boolean isUpdatedTerms = updatedTermsVersion > splashPresenter.agreedUpdatedTermsVersion();
            if (isUpdatedTerms) {
                AgreementActivity.startActivityForUpdate(this, updatedTermsVersion);
                finish();
            } else if (destination == TransitionDestination.ZooTop) {
                openForZooTopByPushNotification();
            } else if (destination == TransitionDestination.SingleMovie) {
                openForSingleMovieByPushNotification();
            } else {
                Log.d(TAG, "最終 MainActivity 遷移");
                openMainTop();
            }
        }
    }

    private void openForZooTopByPushNotification() {
        // Looks up the zoo by the deep link's name value. A failed request, a null list or an
        // unmatched code all fall through to openMainTop.
        String zooCode = destination.queryParameter;
        final SplashActivity activity = this;
        ZooApiClient.getInstance().getZooList((list, type) -> {
            switch (type) {
                case Success:
                    if (list == null) {
                        break;
                    }
                    final ZooModel openZooInfo = MovieUtil.fetchDataByNameFromList(list, zooCode);
                    if (openZooInfo == null) {
                        break;
                    }
                    ZooActivity.startActivityForTop(activity, openZooInfo);
                    activity.finish();
                    return;
                default:
                    break;
            }

            activity.openMainTop();
        });
    }

    private void openForSingleMovieByPushNotification() {
        final String movieUuid = destination.queryParameter;
        final SplashActivity activity = this;
        // Any result other than Success opens main top instead. The splash stays on screen until
        // the callback arrives.
        AnimalApiClient.getInstance().getSingleMovie(movieUuid, (model, type) -> {
            switch (type) {
                case Success:
                    SearchResultMovieActivity.startActivityForSingleMovie(activity, model);
                    activity.finish();
                    break;
                default:
                    activity.openMainTop();
                    break;
            }
        });
    }

    public void openMainTop() {
        // The tab index comes from destination. Default, MainTop_recommend and the non-tab
        // destinations map to 0.
        MainActivity.StartActivity(this, destination.getOpenTabMainTop(), isStartPushNotification);
        finish();
    }

    private void setDestinationByPushNotification(Intent intent) {
        // Only ACTION_VIEW launches are read as deep links. Other launches keep destination
        // Default.
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }
        isStartPushNotification = true;

        Uri uri = intent.getData();
        // A view intent without a URI or without a host finishes the splash.
        if (uri == null) {
            finish();
            return;
        }

        String host = uri.getHost();
        if (host == null) {
            finish();
            return;
        }

        // The host chooses the screen. Example: host news gives 1, then MainTop_news, then tab 1.
        // Host zoo with a name value gives ZooTop carrying that name. Unknown hosts give -1 and
        // leave destination Default.
        int screen_id;
        switch (host) {
            case "new_movie":
                screen_id = 0;
                break;
            case "news":
                screen_id = 1;
                break;
            case "favorite":
                screen_id = 2;
                break;
            case "friend":
                screen_id = 3;
                break;
            case "recommend":
                screen_id = 4;
                break;
            case "zoo":
                screen_id = 5;
                break;
            case "movie":
                screen_id = 6;
                break;
            default:
                screen_id = -1;
                break;
        }

        switch (screen_id) {
            case 0:
                destination = TransitionDestination.MainTop_latestMovie;
                break;
            case 1:
                destination = TransitionDestination.MainTop_news;
                break;
            case 2:
                destination = TransitionDestination.MainTop_favorite;
                break;
            case 3:
                destination = TransitionDestination.MainTop_friend;
                break;
            case 4:
                destination = TransitionDestination.MainTop_recommend;
                break;
            case 5:
                // Without the query value the destination stays Default, so the user lands on main
                // top.
                String zooCode = uri.getQueryParameter("name");
                if (zooCode == null) {
                    break;
                }
                destination = TransitionDestination.ZooTop;
                // queryParameter is stored on the shared enum constant, so it keeps the last value
                // written to it for the whole process.
                destination.queryParameter = zooCode;
                break;
            case 6:
                String movieUuid = uri.getQueryParameter("id");
                if (movieUuid == null) {
                    break;
                }
                destination = TransitionDestination.SingleMovie;
                destination.queryParameter = movieUuid;
                break;
            default:
                break;
        }
    }

    /**
     * Where the splash goes after the terms checks. queryParameter carries the zoo name for ZooTop
     * or the movie id for SingleMovie.
     */
    private enum TransitionDestination {
        Default,
        MainTop_recommend,
        MainTop_latestMovie,
        MainTop_friend,
        MainTop_favorite,
        MainTop_news,
        ZooTop,
        Scope,
        SingleMovie;

        private String queryParameter;

        /**
         * Maps the main-top destinations to a tab index: latest movie 4, friend 3, favorite 2,
         * news 1. Every other constant returns 0.
         */
        private int getOpenTabMainTop() {
            switch (this) {
                case MainTop_latestMovie:
                    return 4;
                case MainTop_friend:
                    return 3;
                case MainTop_favorite:
                    return 2;
                case MainTop_news:
                    return 1;
            }

            return 0;
        }
    }
}
