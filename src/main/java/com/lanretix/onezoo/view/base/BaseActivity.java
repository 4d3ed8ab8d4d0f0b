/*
 * Base activity that locks portrait orientation, watches connectivity while resumed and runs the
 * login chain. ASTaManager reports back through asTaLoginListener, which writes logged-in or
 * logged-out state to UserInfoSharedPreference. A received token goes to loginUser. What follows
 * depends on the reply: getUserPayment then getComment, which stores the comments in Realm and
 * calls onLoginApiSucceed; validateUser, which opens MemberRegistrationActivity; or a new
 * startLogin(true). Subclasses hook in through onLoginSucceed, onLoginApiSucceed, onLogoutSucceed,
 * onClickDialogButton and isNeedCheckNetworkStatus.
 */
package com.lanretix.onezoo.view.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.lanretix.android.ast.auIdLogin;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.astcore.ASTaManager;
import com.lanretix.onezoo.model.astcore.GetRuntimePermissionUtil;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CommentRealmModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.CommentApiClient;
import com.lanretix.onezoo.model.remote_data_source.client.UserApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionUserLoginModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.ErrorCodeDialog;
import com.lanretix.onezoo.view.login.new_member_registration.MemberRegistrationActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity
        implements CommonMessageDialog.CommonDialogListener {
    /**
     * Request code of the no-network dialog, passed back in onClickDialogButton; protected so
     * subclasses can match it.
     */
    protected static final int REQUEST_DIALOG_NETWORK_CONNECTIVITY = 9000;
    /**
     * Request code of the dialog that shows an ASTaManager error message.
     */
    private static final int REQUEST_DIALOG_AULOGIN_ERROR = 9001;

    private ConnectivityManager connectivityManager;
    /**
     * Static, so shared by every BaseActivity instance and kept across screen changes. It is set
     * false only on the dialog path, so one lost connection yields at most one dialog until a
     * check sees the network back.
     */
    private static boolean isConnected = true;

    /**
     * Re-runs the check on each connectivity broadcast; registered only between onResume and
     * onPause.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkStatus();
        }
    };

    /**
     * Built in onCreate, so startAuIdLogin and logout must not run before onCreate.
     */
    protected ASTaManager asTaManager;

    // auIdログイン SDKリスナー
    private ASTaManager.LoginListener asTaLoginListener = new ASTaManager.LoginListener() {

        private static final String TAG = "LoginListener";

        @Override
        public void showError(String logTitle, auIdLogin.ASTResult astResult) {
            // The message is shown only when shouldShowError accepts the result; it uses the same
            // "CommonMessageDialog" tag as the other dialogs here.
            if (asTaManager.shouldShowError(astResult)) {
                new CommonMessageDialog.Builder(BaseActivity.this, REQUEST_DIALOG_AULOGIN_ERROR)
                        .setMessage(astResult.getMessage())
                        .setPositiveButtonLabel(android.R.string.ok)
                        .show("CommonMessageDialog");
            }
        }

        @Override
        public void doUseToken(String accessToken, String refreshToken) {
            // Marks the user logged in before the server answers; setUserData may switch back to
            // logged out when the reply's result is false.
            UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(getApplicationContext());
            userInfo.changeToLoggedInState();
            login(accessToken);
            // Called once login(accessToken) returns, whatever the API later replies;
            // onLoginApiSucceed is the hook tied to a completed chain.
            onLoginSucceed();
        }

        @Override
        public void doAppLogout() {
            UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(getApplicationContext());
            // Only the login state flips here; stored id, name and token are left as they are.
            userInfo.changeToLoggedOutState();
            onLogoutSucceed();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An IllegalStateException from setRequestedOrientation is swallowed so the activity still
        // starts when the platform refuses a fixed orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        asTaManager = new ASTaManager(this, asTaLoginListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks once before registering so a loss that happened while paused is noticed on
        // return.
        if (isNeedCheckNetworkStatus()) {
            checkNetworkStatus();
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded by the same hook as registration; if the hook returned different values in
        // onResume and onPause, unregisterReceiver would throw IllegalArgumentException for a
        // receiver that was never registered.
        if (isNeedCheckNetworkStatus()) {
            unregisterReceiver(connectivityReceiver);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the GetRuntimePermissionUtil request code is forwarded to ASTaManager; other codes
        // go only to super.
        switch (requestCode) {
            // auIdログイン SDKパーミッション関連コールバック
            case GetRuntimePermissionUtil.REQUEST_CODE :
                asTaManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * ネットワーク接続状態のチェック
     */
    private void checkNetworkStatus() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        boolean networkOn = activeNetwork != null && activeNetwork.isConnected();

        if (networkOn) {
            isConnected = true;
            return;
        }
        // Already known offline, so no second dialog for the same outage.
        if (!isConnected) {
            return;
        }

        // String literals are interned, so this lock is shared with any block that synchronizes on
        // the same literal.
        synchronized ("CommonMessageDialog") {
            isConnected = false;
            FragmentManager fm = getSupportFragmentManager();
            // No dialog after onSaveInstanceState, when a fragment transaction can no longer be
            // committed, or while another common dialog is showing. isConnected stays false either
            // way, so the next dialog waits until the network returns and drops again.
            if (!fm.isStateSaved() && !isShowCommonDialog()) {
                new CommonMessageDialog.Builder(
                        this, REQUEST_DIALOG_NETWORK_CONNECTIVITY)
                        .setMessage(R.string.dialog_message_network_connection)
                        .setPositiveButtonLabel(android.R.string.ok)
                        .show("CommonMessageDialog");

            }
        }

    }

    public boolean isShowCommonDialog() {
        return CommonUtil.isShowCommonDialog(getSupportFragmentManager());
    }

    /**
     * Override to return false to skip network watching; the value must not change between
     * onResume and onPause.
     */
    protected boolean isNeedCheckNetworkStatus() {
        return true;
    }

    /**
     * Empty by default; subclasses override it to react to dialog buttons by request code.
     */
    @Override
    public void onClickDialogButton(int requestCode, DialogInterface dialog, int which) {

    }

    public void startAuIdLogin() {
        // initialize() runs only when the manager is not yet initialized; login starts only if one
        // of the two calls returns true.
        boolean isInitialized = asTaManager.isInitialized() || asTaManager.initialize();
        if (isInitialized) {
            asTaManager.startLogin(false);
        }
    }

    /**
     * Success with a result → connectUserPayment. Success without a result → startLogin(true) when
     * the reply asks for a refresh, else validateUser. Success with null data does nothing.
     * DecodingFailed shows error code 200, and any other status shows 100.
     */
    private void login(final String accessToken) {
        final BaseActivity self = this;
        UserApiClient.getInstance().loginUser(accessToken,
                (userData, responseStatus) -> {
                    switch (responseStatus) {
                        case Success: {
                            if (userData != null) {
                                if (!setUserData(userData, accessToken)) {
                                    if (userData.isRefresh() && asTaManager != null) {
                                        asTaManager.startLogin(true);
                                    } else {
                                        validateUser(accessToken);
                                    }
                                } else {
                                    connectUserPayment();
                                }
                            }
                            break;
                        }
                        case DecodingFailed: {
                            CommonUtil.showErrorCodeDialog(self.getSupportFragmentManager(), "200");
                            break;
                        }
                        default: {
                            CommonUtil.showErrorCodeDialog(self.getSupportFragmentManager(), "100");
                            break;
                        }

                    }
                });
    }

    /**
     * Returns userData.isResult(). When true it stores id, icon, name and token; when false it
     * only flips the state to logged out.
     */
    private boolean setUserData(SessionUserLoginModel userData, String accessToken) {
        boolean isLoggedIn = userData.isResult();
        UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(getApplicationContext());
        if (isLoggedIn) {
            // ユーザの情報を保持
            userInfo.changeToLoggedInState();
            userInfo.writeUserId(userData.getId());
            userInfo.writeUserIconName(userData.getUserIcon());
            userInfo.writeUserName(userData.getUserName());
            userInfo.writeAccessToken(accessToken);

        } else {
            userInfo.changeToLoggedOutState();
        }
        return isLoggedIn;
    }

    /**
     * Reads the user id that setUserData has just written. Success with a true result stores the
     * payment flag and max play time, then fetches comments. A false result shows code 100.
     * SessionTimedOut shows nothing, DecodingFailed shows 240, and other statuses show 100.
     */
    private void connectUserPayment() {
        final BaseActivity self = this;
        final UserInfoSharedPreference userInfo =
                UserInfoSharedPreference.getInstance(getApplicationContext());
        final String userId = userInfo.readUserId();
        UserApiClient.getInstance().getUserPayment(userId, self,
                (userPayment, responseStatus) -> {
                    FragmentManager fm = self.getSupportFragmentManager();

                    switch (responseStatus) {
                        case Success: {
                            if (userPayment.isResult()) {
                                userInfo.writeUserPayment(userPayment.getUserPaymentFlag());
                                userInfo.writePlayMaxTime(userPayment.getMaxPlayTime());
                                getCommentList();
                            } else {
                                // A dialog is shown only while the fragment manager can still
                                // commit, so a reply arriving after onSaveInstanceState is dropped
                                // silently.
                                if (fm != null && !fm.isStateSaved()) {
                                    ErrorCodeDialog api = ErrorCodeDialog.newInstance("100");
                                    api.show(fm, "CommonMessageDialog");
                                }
                            }
                            break;
                        }

                        case SessionTimedOut: {
                            break;
                        }
                        case DecodingFailed: {
                            if (fm != null && !fm.isStateSaved()) {
                                ErrorCodeDialog api = ErrorCodeDialog.newInstance("240");
                                api.show(fm, "CommonMessageDialog");
                            }
                            break;
                        }
                        default : {
                            if (fm != null && !fm.isStateSaved()) {
                                ErrorCodeDialog api = ErrorCodeDialog.newInstance("100");
                                api.show(fm, "CommonMessageDialog");
                            }
                            break;

                        }
                    }
                });
    }

    private void getCommentList() {
        final UserInfoSharedPreference userInfo =
                UserInfoSharedPreference.getInstance(getApplicationContext());
        // Reads the payment flag and login state written just before by connectUserPayment and
        // setUserData, so getComment receives the new values.
        final int userPayment = userInfo.readUserPayment();
        final boolean loginFlag = userInfo.isLoggedIn();

        CommentApiClient.getInstance().getComment(userPayment, loginFlag,
                (commentListModel, responseStatus) -> {
                    FragmentManager fm = getSupportFragmentManager();
                    // The null check comes before the status, so a null list with any status shows
                    // error code 100.
                    if (commentListModel == null){
                        if (!fm.isStateSaved()) {
                            ErrorCodeDialog api = ErrorCodeDialog.newInstance("100");
                            api.show(fm, "CommonMessageDialog");
                        }
                        return;
                    }
                    switch (responseStatus) {
                        case Success: {
                            // Comments are stored before the hook runs, so onLoginApiSucceed can
                            // read the updated Realm table.
                            updateSelectedCommentList(commentListModel);
                            onLoginApiSucceed();
                            break;
                        }
                        default: {
                            if (!fm.isStateSaved()) {
                                ErrorCodeDialog api = ErrorCodeDialog.newInstance("100");
                                api.show(fm, "CommonMessageDialog");
                            }
                            break;
                        }
                    }
                });

    }


    /**
     * Copies comment, id and mascot from each CommentModel into a new CommentRealmModel and hands
     * the whole list to updateDataInTable; an empty input passes an empty list.
     */
    private void updateSelectedCommentList(List<CommentModel> commentList) {
        final List<CommentRealmModel> realmObjectList = new ArrayList<>();
        for (CommentModel comment : commentList) {
            CommentRealmModel realmObject = new CommentRealmModel();
            realmObject.setComment(comment.getComment());
            realmObject.setCommentId(comment.getCommentId());
            realmObject.setMascot(comment.getMascot());
            realmObjectList.add(realmObject);
        }
        RealmDao.getInstance().updateDataInTable(CommentRealmModel.class, realmObjectList);
    }

    /**
     * Success with a true result stores only the id and token, not the logged-in state, and opens
     * MemberRegistrationActivity. A false result retries with startLogin(true) when the reply asks
     * for a refresh, else shows 140. Any non-success status also shows 140.
     */
    private void validateUser(final String accessToken) {
        final BaseActivity self = this;
        UserApiClient.getInstance().validateUser(accessToken,
                (responseModel, result) -> {
                    FragmentManager fm = self.getSupportFragmentManager();
                    switch (result) {
                        case Success: {
                            if (responseModel != null) {
                                if (responseModel.isResult()) {
                                    // SharedPreferenceに値を保持
                                    UserInfoSharedPreference userInfo =
                                            UserInfoSharedPreference.getInstance(getApplicationContext());
                                    userInfo.writeUserId(responseModel.getId());
                                    userInfo.writeAccessToken(accessToken);

                                    Intent intent = new Intent(self, MemberRegistrationActivity.class);
                                    startActivity(intent);
                                } else {
                                    if (responseModel.isRefresh() && asTaManager != null) {
                                        asTaManager.startLogin(true);
                                    } else {
                                        CommonUtil.showErrorCodeDialog(fm, "140");
                                    }
                                }
                            }
                            break;
                        }
                        default: {
                        }
                        // The empty braces end before this call, but it still belongs to the
                        // default case, so every non-success status reaches it.
                        CommonUtil.showErrorCodeDialog(fm, "140");
                        break;
                    }
                });
    }


    /**
     * Hook run after a token is received; empty here.
     */
    protected void onLoginSucceed() {
    }

    /**
     * Hook run after the comment list has been stored; empty here.
     */
    protected void onLoginApiSucceed() {

    }

    /**
     * Hook run after doAppLogout has marked the user logged out; empty here.
     */
    protected void onLogoutSucceed() {
    }

    public void logout() {
        // Same initialize-if-needed pattern as startAuIdLogin; the outcome arrives later through
        // doAppLogout.
        boolean isInitialized = asTaManager.isInitialized() || asTaManager.initialize();
        if (isInitialized) {
            asTaManager.logoutByUserAction();
        }
    }
}
