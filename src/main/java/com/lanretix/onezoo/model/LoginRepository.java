/*
 * Bridges the login and session API client with the stored user info. Each connect method reads
 * credentials from UserInfoSharedPreference and calls OnezooClient. When the response arrives, it
 * writes the returned session fields back to preferences before choosing a callback. Outcomes
 * split three ways: success when the response result flag is true, the unused callback when the
 * server answers with result false, and the failure callback for request errors. Comment lists are
 * also mirrored into Realm. A single instance is shared through getInstance, and its getters and
 * setters read and write the same preferences directly.
 */
package com.lanretix.onezoo.model;

import android.content.Context;

import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CommentRealmModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.UserPaymentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionUserLoginModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionUserRegisterModel;

import java.util.ArrayList;
import java.util.List;

public class LoginRepository implements ILoginRepository {

    /**
     * Holds the user id, token, name, icon, payment flag and login state that every request here
     * reads. It is built from the application context.
     */
    private UserInfoSharedPreference userInfoPref;

    private static LoginRepository repository = null;
    /**
     * Creates the instance lazily on the first call; later calls ignore the context they pass.
     */
    public static LoginRepository getInstance(Context context) {
        if (repository == null) {
            repository = new LoginRepository(context);
        }
        return repository;
    }

    private LoginRepository(Context context) {
        userInfoPref = UserInfoSharedPreference.getInstance(context.getApplicationContext());
    }

    @Override
    public void connectCommentList(IApiSuccessCallback<List<CommentModel>> successCallback,
                                   IApiFailureCallback failureCallback) {
        // Sends the stored payment flag and login state with the request. On success, the local
        // comment table is replaced before the caller receives the list.
        OnezooClient.getInstance().getComment(
                userInfoPref.readUserPayment(),
                userInfoPref.isLoggedIn(),
                commentModels -> {
                    updateSelectedCommentList(commentModels);
                    successCallback.invoke(commentModels);
                },
                failureCallback::invoke);
    }

    /**
     * Copies comment text, id and mascot into new Realm objects and hands the whole list to
     * updateDataInTable for CommentRealmModel. An empty response passes an empty list the same
     * way.
     */
    private void updateSelectedCommentList(List<CommentModel> commentModels) {

        List<CommentRealmModel> commentRealmModels = new ArrayList<>();

        for (CommentModel model : commentModels) {
            CommentRealmModel realmModel = new CommentRealmModel();
            realmModel.setComment(model.getComment());
            realmModel.setCommentId(model.getCommentId());
            realmModel.setMascot(model.getMascot());
            commentRealmModels.add(realmModel);
        }

        RealmDao.getInstance().updateDataInTable(CommentRealmModel.class, commentRealmModels);
    }

    @Override
    public void connectRegisterUser(String token,
                                    IApiSuccessCallback<SessionUserRegisterModel> successCallback,
                                    IApiFailureCallback errorCallback,
                                    IApiUnusedCallback unusedCallback) {

        // Registration reuses the stored user id, name and icon together with the newly supplied
        // token.
        OnezooClient.getInstance().registerUser(userInfoPref.readUserId(),
                token,
                userInfoPref.readUserName(),
                userInfoPref.readUserIconName(),
                userModel -> {
                    // isSucceed has side effects: it either writes the session fields or switches
                    // to logged out. It therefore runs before either callback fires.
                    if (isSucceed(userModel)) {
                        if (! userInfoPref.isRegisteredOnezooAccount()) { // アカウント未連携の場合、上限をリセット
                            userInfoPref.resetLimit();
                        }
                        // resetLimit has already run at this point, so the success listener sees
                        // the reset limit.
                        successCallback.invoke(userModel);
                    } else {
                        unusedCallback.invoke();
                    }
                },
                type -> errorCallback.invoke(type));
    }

    /**
     * When result is true, switches to logged in and stores the id, payment flag, name, icon and
     * max play time from the response. When false, switches to logged out. It returns the flag so
     * the caller can pick between the success and unused callbacks.
     */
    private boolean isSucceed(SessionUserRegisterModel model) {
        if (model.isResult()) {
            userInfoPref.changeToLoggedInState();
            userInfoPref.writeUserId(model.getId());
            userInfoPref.writeUserPayment(model.getUserPaymentFlag());
            userInfoPref.writeUserName(model.getUserName());
            userInfoPref.writeUserIconName(model.getUserIcon());
            userInfoPref.writePlayMaxTime(model.getMaxPlayTime());
            return true;
        } else {
            userInfoPref.changeToLoggedOutState();
            return false;
        }
    }

    @Override
    public void connectUserPayment(IApiSuccessCallback<UserPaymentModel> successCallback,
                                   IApiFailureCallback errorCallback,
                                   IApiUnusedCallback unusedCallback) {

        // Unlike SplashRepository.connectUserPayment, this stores nothing from the response. A
        // false result flag routes to the unused callback instead of success.
        OnezooClient.getInstance().getUserPayment(userInfoPref.readUserId(), userPaymentModel -> {

            if (userPaymentModel.isResult()) {
                successCallback.invoke(userPaymentModel);

            } else {
                unusedCallback.invoke();
            }
        }, errorCallback::invoke);
    }

    @Override
    public void connectLoginUser(IApiSuccessCallback<SessionUserLoginModel> successCallback,
                                 IApiFailureCallback errorCallback,
                                 IApiUnusedCallback unusedCallback) {
        // Logs in with the stored access token. The same token is passed to isLoggedIn, which
        // writes it back after a successful result.
        OnezooClient.getInstance().loginUser(userInfoPref.readAccessToken(), userLoginModel -> {

            if (isLoggedIn(userLoginModel, userInfoPref.readAccessToken())) {
                successCallback.invoke(userLoginModel);

            } else {
                unusedCallback.invoke();
            }

        }, errorCallback::invoke);
    }

    /**
     * When result is true, switches to logged in and stores the icon, name and token. When false,
     * switches to logged out. Unlike isSucceed, it leaves the stored user id and payment flag
     * untouched.
     */
    private boolean isLoggedIn(SessionUserLoginModel model, String token) {
        if (model.isResult()) {
            userInfoPref.changeToLoggedInState();
            userInfoPref.writeUserIconName(model.getUserIcon());
            userInfoPref.writeUserName(model.getUserName());
            userInfoPref.writeAccessToken(token);
            return true;
        } else {
            userInfoPref.changeToLoggedOutState();
            return false;
        }
    }

    @Override
    public String getUserLoggedInStatus() {
        return userInfoPref.getLoginStatus();
    }

    @Override
    public String getUserName() {
        return userInfoPref.readUserName();
    }

    @Override
    public String getUserIcon() {
        return userInfoPref.readUserIconName();
    }

    @Override
    public String getAccessToken() {
        return userInfoPref.readAccessToken();
    }

    @Override
    public void setUserName(String userName) {
        userInfoPref.writeUserName(userName);
    }

    @Override
    public void setUserIcon(String iconName) {
        userInfoPref.writeUserIconName(iconName);
    }
}
