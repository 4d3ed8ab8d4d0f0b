/*
 * Drives the login screen for "my request" flows. startLogin sends agreement requests to the
 * agreement screen, where the current login state is saved into a LoginStateManager as a baseline.
 * resolveURL requests go to a permission check and then URL resolution, and every other request
 * goes to the parent. On each resume of an agreement request, the state is read again and compared
 * with that baseline: a changed login date with a changed name reloads the login page, and a
 * logout ends the login as USER_CANCEL. Auth-token requests report failures through finishLogin.
 * Their secondary actions either resolve a URL or finish successfully with the next request
 * attached.
 */
package com.lanretix.android.ast.client.login;

import android.os.Bundle;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;
import com.lanretix.android.ast.client.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginMyRequestFragment extends LoginAuIDFragment {

  private static final String LOGIN_MY_REQUEST_FRAGMENT = "LOGIN_MY_REQUEST_FRAGMENT";

  private LoginStateManager mLoginStateManager;

  public static LoginMyRequestFragment newInstance() {
    return new LoginMyRequestFragment();
  }

  @Override
  protected void showAgreementScreen() {
    super.showAgreementScreen();
    setupLoginState();
  }

  @Override
  protected void startLogin() {
    // The state is set before the switch, so the branches that finish immediately also run with
    // OPERATION_IN_PROGRESS set.
    mLoginState = LoginState.OPERATION_IN_PROGRESS;
    switch (mLoginRequest) {
      case "agreement":
      case "agreementFromScheme":
        showAgreementScreen();
        break;
      case "resolveURL": {
        // The request is refused with NEEDS_PERMISSION only when this app is the parent package
        // and runtime permissions were denied. Otherwise URL resolution goes ahead.
        if (LoginHelper.isParent(getApplicationContext(), getPackageName())
                && LoginManager.isDeniedRuntimePermissions(getApplicationContext())) {
          finishLogin(LoginResult.NEEDS_PERMISSION, null);
        } else {
          requestResolveURL();
        }
        break;
      }
      default:
        super.startLogin();
    }
  }

  /**
   * A nonzero core result ends the login and leaves mLoginStateManager null, which turns
   * updateShowingID into a no-op.
   */
  private void setupLoginState() {
    if (mLoginRequest == null) {
      return;
    }

    aSTLoginInfo loginInfo = new aSTLoginInfo();
    aSTCoreResult result = LoginManager.getInstance().getLoginState(getApplicationContext(), loginInfo);
    if (result.getCode() != 0) {
      finishLogin(result, LoginHelper.createResultInfo(result));
      return;
    }

    mLoginStateManager = new LoginStateManager(loginInfo);
  }

  /**
   * Nothing happens unless the login date differs from the baseline. Only the state change decides
   * whether to reload the page or finish.
   */
  private void updateShowingID() {
    if (mLoginStateManager == null) {
      return;
    }

    aSTLoginInfo loginInfo = new aSTLoginInfo();
    aSTCoreResult result = LoginManager.getInstance().getLoginState(getApplicationContext(), loginInfo);
    if (result.getCode() != 0) {
      finishLogin(result, LoginHelper.createResultInfo(result));
      return;
    }

    LoginManager.printASTLoginInfo(loginInfo);

    try {
      if (mLoginStateManager.isChangedLoginDate(loginInfo.getLoginDate())) {
        final LoginStateManager.LoginStateChange loginStateChange = mLoginStateManager.getLoginStateChange(loginInfo);
        LogUtil.i("#debug#", "LoginMyRequestFragment.updateShowingID()  Login State = " + loginStateChange);
        switch (loginStateChange) {
          case LOGOUT_TO_LOGIN:
          case LOGIN_TO_LOGIN_CHANGED:
            // The page is reloaded only if the shown name changed. The baseline is replaced in
            // both cases, so the next resume compares against the latest state.
            if (mLoginStateManager.isChangedName(loginInfo)) {
              setNativeAPIRequestParamsForLoginInfo(loginInfo);
              String fullPathUrl = getFullPathUrl(mLoginType.getLoginPage(mLoginRequest));
              loadLoginPage(fullPathUrl);
            }
            mLoginStateManager = new LoginStateManager(loginInfo);
            break;
          case LOGIN_TO_LOGOUT:
            finishLogin(LoginResult.USER_CANCEL, null);
            break;
          default:
            break;
        }
      }
    } catch (IllegalStateException e) {
      finishLogin(LoginResult.ILLEGAL_STATE_FUNCTION_CALL, null);
    }
  }

  @Override
  public void getAuthToken() {
    final aSTCoreResult result;
    if (LoginHelper.isAgreementFromSchema(mLoginRequest)) {
      result = doGetAuthTokenForSchema();
    } else {
      result = doGetAuthToken();
    }
    LogUtil.d("#debug#", "LoginMyRequestFragment.getAuthToken()  #-- doGetAuthToken() = " + result);
    // A zero code ends nothing here. A nonzero code ends the login: code 5 is reported as
    // NEEDS_PERMISSION, and any other code passes the core result through.
    if (result.getCode() != 0) {
      if (result.getCode() == 5) {
        finishLogin(LoginResult.NEEDS_PERMISSION, null);
      } else {
        finishLogin(result, LoginHelper.createResultInfo(result));
      }
    }
  }

  private aSTCoreResult doGetAuthTokenForSchema() {
    // Maps the build mode to the cpid for the request. The table is rebuilt on each call, and a
    // mode that is not listed leaves param.cpid null.
    final Map<String, String> AGREEMENT_FROM_SCHEME_CPIDS = new HashMap<String, String>();
    AGREEMENT_FROM_SCHEME_CPIDS.put("release", "YOUR_RELEASE_CPID");
    AGREEMENT_FROM_SCHEME_CPIDS.put("test_k1", "YOUR_TEST_K1_CPID");
    AGREEMENT_FROM_SCHEME_CPIDS.put("test_k3", "YOUR_TEST_K3_CPID");
    String buildMode = LoginManager.getBuildMode(getApplicationContext());
    // Without a build mode the request is not sent at all, and the caller gets UNKNOWN_ERROR.
    if (buildMode == null) {
      return aSTCoreResult.UNKNOWN_ERROR;
    }
    LoginManager.AuthTokenRequestParam param = new LoginManager.AuthTokenRequestParam();
    param.context = getApplicationContext();
    param.refresh = true;
    param.authTokenType = "auone_url";
    param.cpid = AGREEMENT_FROM_SCHEME_CPIDS.get(buildMode);
    param.viaView = true;
    // A zero code in onResult ends the login as SUCCESS with no extra info; any other code passes
    // the core result through. Errors are passed on unchanged, and secondary actions are handed to
    // doGetAuthTokenSecondaryAction.
    param.callback = new LoginManager.AuthTokenCallback() {
      @Override
      public void onResult(aSTCoreResult result, String authToken,
                           String authtokenType, boolean shouldRefreshToken) {
        LogUtil.d("#debug#", "LoginFragment.doGetAuthTokenForSchema() onResult()  #-- result = " + result);
        if (result.getCode() == 0) {
          finishLogin(LoginResult.SUCCESS, null);
        } else {
          finishLogin(result, LoginHelper.createResultInfo(result));
        }
      }

      @Override
      public void onError(LoginResult result, Bundle info) {
        LogUtil.e("#debug#", "LoginFragment.doGetAuthTokenForSchema() onError()  #-- result = " + result);
        LogUtil.e("#debug#", "LoginFragment.doGetAuthTokenForSchema() onError()  #-- info   = " + info);
        finishLogin(result, info);
      }

      @Override
      public void onNeedsSecondaryAction(String action, Bundle params) {
        LogUtil.e("#debug#", "LoginFragment.doGetAuthTokenForSchema() onNeedsSecondaryAction()  #-- action = " + action);
        doGetAuthTokenSecondaryAction(action, params);
      }
    };
    return LoginManager.getInstance().getAuthToken(mClientPackageName, mSelfParent, param);
  }

  @Override
  protected void doGetAuthTokenSecondaryAction(String action, Bundle params) {
    // For resolve-URL actions, the URL is read from the "requestResolveURL" entry of params. Any
    // other action finishes as SUCCESS with the action name stored under "loginNextRequest", in
    // the given bundle or in a new one when params is null.
    if (LoginHelper.isResolveUrlRequest(action)) {
      final String resolveUrl = params.getString("requestResolveURL");
      requestResolveURL(resolveUrl);
    } else {
      Bundle bundleResult = params;
      if (bundleResult == null) {
        bundleResult = new Bundle();
      }
      bundleResult.putString("loginNextRequest", action);

      finishLogin(LoginResult.SUCCESS, bundleResult);
    }
  }

  @Override
  public void loadLoginWithAnotherId(final String loginNextRequest) {
    Bundle bundleResult = new Bundle();
    bundleResult.putString("loginNextRequest", loginNextRequest);

    finishLogin(LoginResult.SUCCESS, bundleResult);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only agreement requests check on resume whether the login state changed while the screen was
    // away.
    if (LoginHelper.isAgreementRequest(mLoginRequest)) {
      updateShowingID();
    }
  }

  @Override
  String getFragmentTag() {
    return LOGIN_MY_REQUEST_FRAGMENT;
  }

}
