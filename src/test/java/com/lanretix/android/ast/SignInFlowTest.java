package com.lanretix.android.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.lanretix.android.ast.ASTaCore.SignInServer;
import com.lanretix.android.ast.client.login.LoginActivity;
import com.lanretix.android.ast.client.login.LoginManager;
import com.lanretix.android.ast.client.login.LoginMyRequestActivity;
import com.lanretix.onezoo.model.astcore.ASTaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's sign-in jobs as BaseActivity runs them: ASTaManager → auIdLogin → roles → login screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {
    static final String ID = "zoo.fan@example.jp";
    static final String PASSWORD = "s3cret";

    /** What the app's LoginListener is told. */
    static class Recorder implements ASTaManager.LoginListener {
        /**
         * Tokens are appended in delivery order, so the last entry is always the newest token.
         */
        final List<String> tokens = new ArrayList<>();
        final List<auIdLogin.ASTResult> errors = new ArrayList<>();
        int logouts;

        @Override
        public void doUseToken(String token, String tokenType) {
            tokens.add(token);
        }

        @Override
        public void doAppLogout() {
            logouts++;
        }

        @Override
        public void showError(String logTitle, auIdLogin.ASTResult result) {
            errors.add(result);
        }
    }

    FragmentActivity activity;
    Recorder recorder;
    ASTaManager manager;

    @Before
    public void setUp() {
        SignInServer.get().register(ID, PASSWORD);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        recorder = new Recorder();
        manager = new ASTaManager(activity, recorder);
        // initialize must succeed before startLogin or logout is called.
        assertTrue(manager.initialize());
        LoginManager.getInstance().getASTCore().auIDLogout(Collections.singletonList(activity.getPackageName()));
    }

    static void idle() {
        // Runs the tasks posted to the main looper; callbacks to the listener only arrive after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen the library started for the app's request. */
    LoginActivity openLoginScreen() {
        return openLoginScreen(LoginActivity.class);
    }

    <T extends LoginActivity> T openLoginScreen(Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a second call returns null
        // unless another activity was started. The refresh test relies on this.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the library's own intent, so extras such as loginRequest reach
        // it.
        T login = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        WebView page = login.findViewById(R.id.astacore_webview_for_client);
        // Kept so that pageRequests can reload the page after the screen has answered with a
        // javascript: URL.
        pageUrl = page.getUrl();
        assertTrue(pageUrl, pageUrl.contains(".callFromNative.html"));
        return login;
    }

    /** The login page the screen loaded. */
    static String pageUrl;

    /** Sends a request as the login page's script does, by navigating to native://... */
    static void pageRequests(LoginActivity login, String nativeUrl) {
        WebView page = login.findViewById(R.id.astacore_webview_for_client);
        // The screen's last answer left a javascript: URL as the current one. Reloading pageUrl
        // makes the next request come from the login page again.
        if (page.getUrl() != null && page.getUrl().startsWith("javascript:")) {
            // The script's answer was the last load; the request comes from the page itself.
            page.loadUrl(pageUrl);
        }
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, nativeUrl);
        idle();
    }

    static String lastScriptAnswer(LoginActivity login) {
        WebView page = login.findViewById(R.id.astacore_webview_for_client);
        // The last URL the screen loaded, which is the script answer, such as "javascript:…"
        // carrying "code":"1" after a wrong password.
        return shadowOf(page).getLastLoadedUrl();
    }

    static String login(String id, String password) {
        return "native://auIDLogin?callback=onLogin&id=" + Uri.encode(id) + "&password=" + Uri.encode(password);
    }

    /** Signs in through the login screen, the way a user does; returns the token the app got. */
    String signInThroughLoginScreen() {
        // Signed out, startLogin(false) starts the login screen instead of delivering a token.
        manager.startLogin(false);
        LoginActivity login = openLoginScreen();
        pageRequests(login, login(ID, PASSWORD));
        // First the ID and password, then applicationContinue. After the second request the screen
        // finishes and the token reaches the Recorder.
        pageRequests(login, "native://applicationContinue");
        idle();
        assertTrue(login.isFinishing());
        assertFalse(recorder.tokens.isEmpty());
        return recorder.tokens.get(recorder.tokens.size() - 1);
    }

    @Test
    public void initializeSetsUpTheLibraryAsksNoPermissionAndReadsTheLoginState() {
        assertTrue(manager.isInitialized());
        assertTrue(recorder.errors.isEmpty());
        assertEquals(0, recorder.logouts);
        assertFalse(manager.isASTiaLogin());
    }

    @Test
    public void signedOutStartLoginOpensTheLoginScreenAndThePagesIdAndPasswordGiveTheAppAToken() {
        String token = signInThroughLoginScreen();

        assertTrue(token.startsWith("auone_token."));
        assertEquals(ID + "|YOUR_CPID", SignInServer.get().tokenOwner(token));
        assertTrue(manager.isASTiaLogin());
        assertTrue(recorder.errors.isEmpty());
    }

    @Test
    public void aWrongPasswordIsReportedToThePageAndCancellingEndsTheRequestAsAUserCancel() {
        manager.startLogin(false);
        LoginActivity login = openLoginScreen();

        // A wrong password keeps the screen open and answers the page with code "1". Only the
        // cancel request ends it.
        pageRequests(login, login(ID, "wrong"));
        assertTrue(lastScriptAnswer(login).startsWith("javascript:"));
        assertTrue(lastScriptAnswer(login).contains("\"code\":\"1\""));
        pageRequests(login, "native://cancel");

        assertTrue(login.isFinishing());
        assertTrue(recorder.tokens.isEmpty());
        assertEquals(1, recorder.errors.size());
        // The cancel arrives as exactly one error, USER_CANCEL, and shouldShowError says the app
        // should not display it.
        assertEquals("USER_CANCEL", recorder.errors.get(0).getInternalCode());
        assertFalse(manager.shouldShowError(recorder.errors.get(0)));
        assertFalse(manager.isASTiaLogin());
    }

    @Test
    public void signedInStartLoginReturnsTheKeptTokenAndARefreshAsksTheServiceForANewOne() {
        String first = signInThroughLoginScreen();
        recorder.tokens.clear();

        // Signed in, startLogin(false) returns the kept token and starts no activity.
        // startLogin(true) gets a different token from the server for the same ID and cpid.
        manager.startLogin(false);
        idle();
        assertEquals(first, recorder.tokens.get(recorder.tokens.size() - 1));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        manager.startLogin(true);
        idle();
        String refreshed = recorder.tokens.get(recorder.tokens.size() - 1);
        assertNotEquals(first, refreshed);
        assertEquals(ID + "|YOUR_CPID", SignInServer.get().tokenOwner(refreshed));
    }

    @Test
    public void aLockedIdSendsTheRefreshToTheLoginScreenForTheLockedIdError() {
        signInThroughLoginScreen();
        // Five failed logins at the server for the signed-in ID. The refresh that follows must
        // start the login screen with loginRequest "auidLockedError" instead of delivering a
        // token.
        for (int i = 0; i < 5; i++) {
            SignInServer.get().login(ID, "wrong");
        }

        manager.startLogin(true);
        idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("auidLockedError", intent.getStringExtra("loginRequest"));
    }

    @Test
    public void aCpidTheServiceDoesNotKnowIsRefusedAtOnce() {
        auIdLogin facade = new auIdLogin();
        facade.init(activity, "YOUR_CPID", "YOUR_SCHEME_ID", "YOUR_CLIENT_ID");
        final List<String> got = new ArrayList<>();
        // The facade was set up with YOUR_CPID, so asking for OTHER_CPID fails at once with code 1
        // and ERR_INPUT_ERROR. The callback is never run, not even after idling.
        auIdLogin.ASTResult result = facade.getAuthToken(activity, "OTHER_CPID", "auone_token", false,
                new auIdLogin.IASTTokenCallback() {
                    @Override
                    public void onSuccess(String accessToken, String secret) {
                        got.add(accessToken);
                    }

                    @Override
                    public void onError(auIdLogin.ASTResult astResult) {
                        got.add(astResult.getInternalCode());
                    }
                });
        idle();

        assertEquals(1, result.getCode());
        assertEquals("ERR_INPUT_ERROR", result.getInternalCode());
        assertTrue(got.isEmpty());
        // An empty cpid makes init itself return code 1.
        assertEquals(1, new auIdLogin().init(activity, "", "YOUR_SCHEME_ID", "YOUR_CLIENT_ID").getCode());
    }

    @Test
    public void logoutByUserActionClearsTheLoginAndTellsTheApp() {
        String token = signInThroughLoginScreen();
        int before = recorder.logouts;

        manager.logoutByUserAction();

        // logoutByUserAction tells the listener exactly once. A new manager's initialize then
        // reports one logout to its own listener, which shows the logged-out state was kept.
        assertEquals(before + 1, recorder.logouts);
        assertFalse(manager.isASTiaLogin());
        Recorder next = new Recorder();
        assertTrue(new ASTaManager(activity, next).initialize());
        assertEquals(1, next.logouts);
        assertNotNull(token);
    }

    @Test
    public void afterALogoutTheNextLoginAsksToUseTheIdAgainAndThenGivesAToken() {
        signInThroughLoginScreen();
        manager.logoutByUserAction();
        recorder.tokens.clear();

        manager.startLogin(false);
        // After a logout the library opens LoginMyRequestActivity with loginRequest "agreement". A
        // single applicationContinue, with no password, gives a token for the same ID.
        LoginMyRequestActivity agreement = openLoginScreen(LoginMyRequestActivity.class);
        assertEquals("agreement", agreement.getIntent().getStringExtra("loginRequest"));
        pageRequests(agreement, "native://applicationContinue");

        assertTrue(agreement.isFinishing());
        assertEquals(ID + "|YOUR_CPID", SignInServer.get().tokenOwner(recorder.tokens.get(recorder.tokens.size() - 1)));
        assertTrue(manager.isASTiaLogin());
    }
}
