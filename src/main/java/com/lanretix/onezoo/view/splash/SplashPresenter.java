/*
 * Drives the splash screen's startup loading through the repository and reports to SplashView.
 * connectApis runs in stages: version info first, then payment status, then eight more loads
 * started together. Each stage's success callback calls connectApis again to advance, and a
 * LoadState per load records its progress. A failure resets its state to Unloaded and asks the
 * view for an error dialog, and the retry button calls connectApis, which requests only the
 * Unloaded loads. finishedConnectCallBack navigates once the view's animation has ended and
 * isCompletedLoading is true.
 */
package com.lanretix.onezoo.view.splash;

import com.lanretix.onezoo.model.ISplashRepository;

class SplashPresenter {

    private SplashView view;
    private ISplashRepository repository;
    /**
     * Must equal SplashActivity's constant so that the retry branch in onClickDialogButton handles
     * these dialogs.
     */
    private static final int REQUEST_DIALOG_API_FAILED = 1;

    /**
     * connectApis requests only loads that are Unloaded. Loading marks a request that is in
     * flight, and Done counts toward isCompletedLoading.
     */
    private enum LoadState {
        Unloaded,
        Loading,
        Done;

        private boolean isUnloaded() {
            return this == Unloaded;
        }

        private boolean isDone() {
            return this == Done;
        }
    }

    /**
     * Every load starts Unloaded. isCompletedLoading reads all of these states except
     * loadUserStatus.
     */
    private LoadState loadVersionUpInfo = LoadState.Unloaded;
    private LoadState loadUserPaymentStatus = LoadState.Unloaded;
    private LoadState loadCategoriesList = LoadState.Unloaded;
    private LoadState loadFavoriteList = LoadState.Unloaded;
    private LoadState loadBeaconInfo = LoadState.Unloaded;
    private LoadState loadImportantInfo = LoadState.Unloaded;
    private LoadState loadCommentList = LoadState.Unloaded;
    private LoadState loadUserStatus = LoadState.Unloaded;
    private LoadState loadZooGeocode = LoadState.Unloaded;
    private LoadState loadZooScopeSettings = LoadState.Unloaded;
    /**
     * Filled from the version response and later passed to the view by openGooglePlayStore.
     */
    private String updateUrl = "";
    /**
     * Filled from the version response. It stays 0 when that response is null, NoData or missing.
     */
    private int updatedTermsVersion;

    SplashPresenter(SplashView view, ISplashRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    public int getUpdatedTermsVersion() {
        return updatedTermsVersion;
    }

    public void setUpdatedTermsVersion(int updatedTermsVersion) {
        this.updatedTermsVersion = updatedTermsVersion;
    }

    void saveFirstLaunchDateTime() {
        repository.saveFirstLaunchDateTime();
    }

    /*
    バージョン情報、課金状態の順に一つずつ取得し、
    その後に残りのAPIをまとめて取得する。
     */
    void connectApis() {
        // Returns after starting the version request, and its callbacks call connectApis again to
        // reach the payment stage. The finishedConnectCallBack call does nothing unless every load
        // is already Done.
        if (loadVersionUpInfo.isUnloaded()) {
            connectVersionUpInfo();
            finishedConnectCallBack();
            return;
        }

        if (loadUserPaymentStatus.isUnloaded()) {
            connectUserPayment();
            finishedConnectCallBack();
            return;
        }

        // The eight loads below run side by side. Each success calls finishedConnectCallBack
        // rather than connectApis.
        if (loadCategoriesList.isUnloaded()) {
            connectCategories();
        }

        if (loadFavoriteList.isUnloaded()) {
            connectFavoriteList();
        }

        if (loadBeaconInfo.isUnloaded()) {
            connectBeacon();
        }

        if (loadImportantInfo.isUnloaded()) {
            connectImportantInfo();
        }

        if (loadCommentList.isUnloaded()) {
            connectCommentList();
        }
        if (loadUserStatus.isUnloaded()) {
            connectUserStatus();
        }
        if (loadZooGeocode.isUnloaded()) {
            connectZooGeoCode();
        }

        if (loadZooScopeSettings.isUnloaded()) {
            connectZooScopeSettings();
        }

        // Checks completion directly, covering a call in which no request was started.
        finishedConnectCallBack();
    }

    private void connectVersionUpInfo() {
        loadVersionUpInfo = LoadState.Loading;

        repository.connectVersionUp((model) -> {
            // A null model counts as no update, so loading continues.
            if (model == null) {
                loadVersionUpInfo = LoadState.Done;
                connectApis();
                return;
            }

            final boolean shouldShowVersionUp = model.shouldShowVersionUp();
            updateUrl = model.getUpdateUrl();
            updatedTermsVersion = model.getUpdatedTermsVersion();

            // When an update is offered, the state goes back to Unloaded and loading waits for a
            // dialog button. OK leaves for the store, and cancel calls
            // changeDoneStateOfVersionUpInfo and then connectApis.
            if (shouldShowVersionUp) {
                callVersionUpDialog(model.isForce());
                loadVersionUpInfo = LoadState.Unloaded;
            } else {
                loadVersionUpInfo = LoadState.Done;
                connectApis();
            }

        }, (type) -> {
            // NoData is treated as no update. Offline and DecodingFailed leave the state Unloaded
            // for a retry from the error dialog. Other types are not handled and leave the state
            // Loading.
            switch (type) {
                case NoData:
                    loadVersionUpInfo = LoadState.Done;
                    connectApis();
                    break;
                case Offline:
                case DecodingFailed:
                    loadVersionUpInfo = LoadState.Unloaded;
                    view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
                    break;
            }
        });
    }

    /**
     * Same flow as connectVersionUpInfo, but against the repository's connectVersionUpForAuMarket
     * request.
     */
    private void connectVersionUpInfoForAuMarket() {
        loadVersionUpInfo = LoadState.Loading;

        repository.connectVersionUpForAuMarket((model) -> {
            if (model == null) {
                loadVersionUpInfo = LoadState.Done;
                connectApis();
                return;
            }

            final boolean shouldShowVersionUp = model.shouldShowVersionUp();
            updateUrl = model.getUpdateUrl();
            updatedTermsVersion = model.getUpdatedTermsVersion();

            if (shouldShowVersionUp) {
                callVersionUpDialog(model.isForce());
                loadVersionUpInfo = LoadState.Unloaded;
            } else {
                loadVersionUpInfo = LoadState.Done;
                connectApis();
            }

        }, (type) -> {
            switch (type) {
                case NoData:
                    loadVersionUpInfo = LoadState.Done;
                    connectApis();
                    break;
                case Offline:
                case DecodingFailed:
                    loadVersionUpInfo = LoadState.Unloaded;
                    view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
                    break;
            }
        });
    }

    private void callVersionUpDialog(boolean isForce) {
        if (isForce) {
            view.showForceVersionUpDialog();
        } else {
            view.showOptionalVersionUpDialog();
        }
    }

    /**
     * Called when an optional update is declined, before connectApis, so that loading skips the
     * version stage.
     */
    void changeDoneStateOfVersionUpInfo() {
        loadVersionUpInfo = LoadState.Done;
    }

    private void connectUserPayment() {
        loadUserPaymentStatus = LoadState.Loading;

        // Takes three callbacks: the model, an error type, and a no-argument one that also marks
        // Done and advances.
        repository.connectUserPayment(model -> {
            if (model == null) {
                loadUserPaymentStatus = LoadState.Done;
                connectApis();
                return;
            }

            // A model whose isResult() is false counts as a failure and brings up the retry
            // dialog.
            if (model.isResult()) {
                loadUserPaymentStatus = LoadState.Done;
                connectApis();
            } else {
                loadUserPaymentStatus = LoadState.Unloaded;
                view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
            }

        }, (type) -> {
            switch (type) {
                // A timed-out session does not block startup; it counts as Done. NoData, unlike in
                // the version stage, is a failure here.
                case SessionTimedOut:
                    loadUserPaymentStatus = LoadState.Done;
                    connectApis();
                    break;
                case NoData:
                case Offline:
                case DecodingFailed:
                    loadUserPaymentStatus = LoadState.Unloaded;
                    view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
                    break;
            }
        }, () -> {
            loadUserPaymentStatus = LoadState.Done;
            connectApis();
        });
    }

    private void connectCategories() {
        // Any success marks Done, whatever the list holds.
        repository.connectCategoriesApi((list) -> {
            loadCategoriesList = LoadState.Done;
            finishedConnectCallBack();

        }, (type) -> {
            switch (type) {
                case NoData:
                case Offline:
                case DecodingFailed:
                    loadCategoriesList = LoadState.Unloaded;
                    view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
                    break;
            }
        });
    }

    private void connectFavoriteList() {
        repository.connectFavoriteList((model) -> {
            loadFavoriteList = LoadState.Done;
            finishedConnectCallBack();

        }, (type) -> {
            switch (type) {
                // A session timeout counts as loaded, as in the payment stage.
                case SessionTimedOut:
                    loadFavoriteList = LoadState.Done;
                    finishedConnectCallBack();
                    break;
                case NoData:
                case Offline:
                case DecodingFailed:
                    loadFavoriteList = LoadState.Unloaded;
                    view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
                    break;
            }

        }, () -> {
            // Sets Done without calling finishedConnectCallBack. Navigation then waits for another
            // load to finish or for run()'s delayed check.
            loadFavoriteList = LoadState.Done;
        });
    }

    private void connectBeacon() {
        repository.connectBeaconModels((list) -> {
            loadBeaconInfo = LoadState.Done;
            finishedConnectCallBack();

        }, (type) -> {
            // NoData counts as loaded for beacons, important info and user status. It counts as a
            // failure for categories, favorites, comments, geocode and scope settings.
            switch (type) {
                case NoData:
                    loadBeaconInfo = LoadState.Done;
                    finishedConnectCallBack();
                    break;
                case Offline:
                case DecodingFailed:
                    loadBeaconInfo = LoadState.Unloaded;
                    view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
                    break;
            }
        });
    }

    private void connectImportantInfo() {
        repository.connectImportantInfoApi((list) -> {
            loadImportantInfo = LoadState.Done;
            finishedConnectCallBack();

        }, (type) -> {
            switch (type) {
                case NoData:
                    loadImportantInfo = LoadState.Done;
                    finishedConnectCallBack();
                    break;
                case Offline:
                case DecodingFailed:
                    loadImportantInfo = LoadState.Unloaded;
                    view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
                    break;
            }
        });
    }

    private void connectCommentList() {
        repository.connectCommentListApi((list) -> {
            loadCommentList = LoadState.Done;
            finishedConnectCallBack();

        }, (type) -> {
            switch (type) {
                case NoData:
                case Offline:
                case DecodingFailed:
                    loadCommentList = LoadState.Unloaded;
                    view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
                    break;
            }
        });
    }

    private void connectUserStatus() {
        repository.connectUserStatusApi((model) -> {
            loadUserStatus = LoadState.Done;
            finishedConnectCallBack();

        }, (type) -> {
            switch (type) {
                case NoData:
                    loadUserStatus = LoadState.Done;
                    finishedConnectCallBack();
                    break;
                case Offline:
                case DecodingFailed:
                    loadUserStatus = LoadState.Unloaded;
                    view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
                    break;

            }
        }, () -> {
            // Same no-argument pattern as favorites. loadUserStatus is not checked by
            // isCompletedLoading in any case.
            loadUserStatus = LoadState.Done;
        });
    }

    private void connectZooGeoCode() {
        repository.connectZooGeoCodeApi(list -> {
            loadZooGeocode = LoadState.Done;
            finishedConnectCallBack();
        }, type -> {
            switch (type) {
                case NoData:
                case Offline:
                case DecodingFailed:
                    loadZooGeocode = LoadState.Unloaded;
                    view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
                    break;

            }
        });
    }

    private void connectZooScopeSettings() {
        repository.connectZooScopeSettingsApi(list -> {
            loadZooScopeSettings = LoadState.Done;
            finishedConnectCallBack();
        }, type -> {
            switch (type) {
                case NoData:
                case Offline:
                case DecodingFailed:
                    loadZooScopeSettings = LoadState.Unloaded;
                    view.showCommonErrorDialog(REQUEST_DIALOG_API_FAILED);
                    break;

            }
        });
    }

    private void finishedConnectCallBack() {
        // Both gates are needed. If loading ends first, run()'s delayed check navigates; if the
        // animation ends first, the last load's callback navigates through here.
        if (!view.isCompletedSplashGifAnimation() || !isCompletedLoading()) {
            return;
        }
        // The cache removal and the profile call happen only on this path, not when run()'s
        // delayed check navigates directly.
        repository.removeShareImageCache();
        repository.setReproUserProfile();
        view.goneProgress();
        view.intentNextActivity();
    }

    /* package */ boolean isCompletedLoading() {
        // Nine states must be Done, and loadUserStatus is left out.
        return loadCategoriesList.isDone()
                && loadFavoriteList.isDone()
                && loadBeaconInfo.isDone()
                && loadVersionUpInfo.isDone()
                && loadImportantInfo.isDone()
                && loadCommentList.isDone()
                && loadUserPaymentStatus.isDone()
                && loadZooGeocode.isDone()
                && loadZooScopeSettings.isDone();
    }

    void openGooglePlayStore() {
        view.openGooglePlayStore(updateUrl);
    }

    boolean isAgreedTerms() {
        // The repository's value is cast to Boolean. It decides between the new-user agreement
        // screen and the remaining checks in intentNextActivity.
        return (Boolean) repository.isAgreeTerms().get();
    }

    int agreedUpdatedTermsVersion() {
        // Compared with updatedTermsVersion: a lower agreed version sends the user to the terms
        // update screen.
        return (Integer) repository.agreeUpdatedTermsVersion().get();
    }
}
