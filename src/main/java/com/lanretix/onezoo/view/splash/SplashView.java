/*
 * Callbacks SplashPresenter uses to read the animation state and to drive progress, dialogs, the
 * store and navigation.
 */
package com.lanretix.onezoo.view.splash;

interface SplashView {
    boolean isCompletedSplashGifAnimation();

    void startProgress();

    void goneProgress();

    void showCommonErrorDialog(int requestDialog);

    void showForceVersionUpDialog();

    void showOptionalVersionUpDialog();

    void openGooglePlayStore(String updateUrl);

    void intentNextActivity();
}
