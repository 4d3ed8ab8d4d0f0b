/*
 * Robolectric tests of member sign-in from the app's entry points, against the local API server
 * and the sign-in library's server. Those entry points are the register dialog, My Page, user info
 * editing, and devices with an ID settings app. The static helpers drive the library's login
 * screen. onTheLoginScreen builds the LoginActivity the app started, hands its WebViewClient the
 * native requests the page would send, idles the main looper, and requires the screen to finish.
 * setUp resets app singletons, leaves the preference as a registered but logged-out member, and
 * logs out of the sign-in service, so each test starts signed out. Tests then check the
 * preference, the issued token's owner, and which dialog or screen follows. Other test classes
 * reuse the public helpers.
 */
package com.lanretix.onezoo.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lanretix.android.ast.ASTaCore.SignInServer;
import com.lanretix.android.ast.auIdLogin;
import com.lanretix.android.ast.client.alml.AuthenticatorStandIn;
import com.lanretix.android.ast.client.login.LoginActivity;
import com.lanretix.android.ast.client.login.LoginManager;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.FirstStart;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CommentRealmModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.login.new_member_registration.MemberRegistrationActivity;
import com.lanretix.onezoo.view.login.user_info_editing.UserInfoEditingActivity;
import com.lanretix.onezoo.view.side_menu.my_page.MyPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import apiserver.OnezooApiServer;

import java.util.Collections;
import java.util.function.Predicate;

/** Sign-in from the app's entry points: ASTaManager, the sign-in library's login screen, then the back end. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /** The member the stand-in back end seeds for the sign-in stand-in's demo account. */
    static final String DEMO_ID = "demo@example.jp";
    /**
     * Password that goes with DEMO_ID on the sign-in server.
     */
    static final String DEMO_PASSWORD = "demo-pass";

    /**
     * Fetched again in every setUp after FirstStart.reset, so it is the instance the app's code
     * also uses.
     */
    UserInfoSharedPreference userInfo;

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        // Other tests drop the preference singleton alone, so LoginRepository would keep their old one.
        FirstStart.reset();
        final Context context = RuntimeEnvironment.getApplication();
        userInfo = UserInfoSharedPreference.getInstance(context);
        // A member who signed in on this device before: registered, now logged out.
        userInfo.changeToLoggedInState();
        userInfo.changeToLoggedOutState();
        // Also ends any session the sign-in library kept from an earlier test, so each sign-in
        // here goes through a login screen or the device account.
        signOutOfTheSignInService();
    }

    public static void signOutOfTheSignInService() {
        // A throwaway activity serves as the library's context for init and for reading the
        // package name.
        final FragmentActivity any = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // These client values reappear in the token owners checked below, as id|YOUR_CPID and
        // id|YOUR_CLIENT_ID.
        new auIdLogin().init(any, "YOUR_CPID", "YOUR_SCHEME_ID", "YOUR_CLIENT_ID");
        // Logs out only for this app's package name.
        LoginManager.getInstance().getASTCore().auIDLogout(Collections.singletonList(any.getPackageName()));
    }

    /** Signs in on the login screen that the app's request opened, as a user types ID and password. */
    public static void signInOnTheLoginScreen(Activity from, String id, String password) throws Exception {
        // Ends with the continue request after typing the credentials; the cancel variant below
        // types nothing and sends the cancel request.
        onTheLoginScreen(from, id, password, "native://applicationContinue");
    }

    static void signInOnTheLoginScreenAndCancel(Activity from) throws Exception {
        onTheLoginScreen(from, null, null, "native://cancel");
    }

    /** On the login screen that the app's request opened: the ID and password a user types (none: none asked), then the page's last request. */
    @SuppressWarnings("unchecked")
    static void onTheLoginScreen(Activity from, String id, String password, String last) throws Exception {
        // Takes the next intent the activity started. Null means the app never opened a login
        // screen, and that fails here.
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no login screen", intent);
        // The class is loaded from the intent's name because the app may start any LoginActivity
        // subclass; the unchecked cast is why the annotation is needed.
        final LoginActivity login = Robolectric.buildActivity(
                (Class<LoginActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // Lets the login screen run its posted work so its WebView has loaded a page before the
        // URL is read.
        idle();
        final WebView page = login.findViewById(com.lanretix.android.ast.R.id.astacore_webview_for_client);
        // Kept so the login page can be loaded again after the credentials request has been
        // handled.
        final String pageUrl = page.getUrl();
        if (id != null) {
            // Calling shouldOverrideUrlLoading directly does what the page's own link would do.
            // The ID and password are Uri-encoded so characters such as @ or & stay inside their
            // query values.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                    "native://auIDLogin?callback=onLogin&id=" + Uri.encode(id) + "&password=" + Uri.encode(password));
            idle();
            // Loads the login page again before the final request, which always follows.
            page.loadUrl(pageUrl);
        }
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, last);
        idle();
        // Every path must close the login screen after its last request, whether the login worked,
        // failed or was cancelled.
        assertTrue(login.isFinishing());
    }

    static void idle() {
        // Runs only tasks already posted to the main looper. Work on the network threads needs
        // ApiCalls.runUntil instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NonMembersDialogActivity openTheRegisterDialog() {
        // The favorite dialog type shows the register button, which for a registered guest starts
        // sign-in.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), NonMembersDialogActivity.class)
                .putExtra(NonMembersDialogActivity.KEY_DIALOG_TYPE, NonMembersDialogActivity.DIALOG_TYPE_FAVORITE);
        return Robolectric.buildActivity(NonMembersDialogActivity.class, intent).setup().get();
    }

    /** A sign-in ID of the sign-in service that has no member of the app yet; signs in on the login screen. */
    public static String signInWithANewId(Activity from) throws Exception {
        // nanoTime makes each ID unique, so registering never collides with an account made by an
        // earlier test.
        final String id = "new" + System.nanoTime() + "@example.jp";
        // Registered only with the sign-in server, so the app's back end knows no member for it.
        SignInServer.get().register(id, "new-pass");
        signInOnTheLoginScreen(from, id, "new-pass");
        return id;
    }

    @Test
    public void aKnownMemberSignsInFromTheRegisterButtonAndTheDialogCloses() throws Exception {
        final NonMembersDialogActivity dialog = openTheRegisterDialog();

        dialog.findViewById(R.id.btn_register).performClick();
        signInOnTheLoginScreen(dialog, DEMO_ID, DEMO_PASSWORD);

        // Login continues through several server calls after the login screen closes, so the test
        // waits for the dialog to close itself.
        ApiCalls.runUntil("the login chain", dialog::isFinishing);
        assertTrue(userInfo.isLoggedIn());
        assertEquals("u1", userInfo.readUserId());
        assertEquals("Hana", userInfo.readUserName());
        assertEquals(0, userInfo.readUserPayment());
        // Signing in also saves the member's comments in the local Realm store.
        assertFalse(RealmDao.getInstance().selectData(CommentRealmModel.class).isEmpty());
    }

    @Test
    public void aCommentFetchThatFailsAfterTheScreenWasLeftShowsNoDialog() throws Exception {
        final ActivityController<NonMembersDialogActivity> screen = Robolectric.buildActivity(NonMembersDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NonMembersDialogActivity.class)
                        .putExtra(NonMembersDialogActivity.KEY_DIALOG_TYPE, NonMembersDialogActivity.DIALOG_TYPE_FAVORITE)).setup();
        // With the comments removed from the server's data, the comment fetch in the login chain
        // fails.
        final com.google.gson.JsonElement comments = OnezooApiServer.data().remove("comments");
        try {
            screen.get().findViewById(R.id.btn_register).performClick();
            signInOnTheLoginScreen(screen.get(), DEMO_ID, DEMO_PASSWORD);
            // The screen is paused and stopped before the chain's answers arrive, so the failure
            // reaches a screen that is no longer shown.
            screen.pause().stop();
            final long end = System.currentTimeMillis() + 2_000;
            // Waits a fixed two seconds while running queued work, giving every answer time to
            // arrive.
            ApiCalls.runUntil("the login chain's answers", () -> System.currentTimeMillis() > end);
        } finally {
            // Puts the comments back even if sign-in fails, since later tests read the same data.
            OnezooApiServer.data().add("comments", comments);
        }
        assertTrue(userInfo.isLoggedIn());
        // The login itself still counts, but the stopped screen must not have shown the error
        // dialog.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("CommonMessageDialog"));
    }

    @Test
    public void aSignInIdWithNoMemberIsSentToRegistrationWithItsToken() throws Exception {
        final NonMembersDialogActivity dialog = openTheRegisterDialog();

        dialog.findViewById(R.id.btn_register).performClick();
        final String id = signInWithANewId(dialog);

        final Intent[] next = new Intent[1];
        // next[0] holds the first intent taken, because each poll removes it. The loop also waits
        // until the preference reads logged out.
        ApiCalls.runUntil("registration", () -> (next[0] != null || (next[0] = shadowOf(dialog).getNextStartedActivity()) != null)
                && !userInfo.isLoggedIn());
        assertEquals(MemberRegistrationActivity.class.getName(), next[0].getComponent().getClassName());
        // The saved access token was issued for the new ID under the core's cpid, so registration
        // can use it.
        assertEquals(id + "|YOUR_CPID", SignInServer.get().tokenOwner(userInfo.readAccessToken()));
        // The dialog stays open behind registration instead of closing as it does for a known
        // member.
        assertFalse(dialog.isFinishing());
    }

    /** A member signed in from the register dialog, as the app leaves one. */
    NonMembersDialogActivity signInAsTheDemoMember() throws Exception {
        final NonMembersDialogActivity dialog = openTheRegisterDialog();
        dialog.findViewById(R.id.btn_register).performClick();
        signInOnTheLoginScreen(dialog, DEMO_ID, DEMO_PASSWORD);
        ApiCalls.runUntil("the login chain", dialog::isFinishing);
        return dialog;
    }

    static AlertDialog shownDialog(FragmentActivity activity, String tag) {
        final DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no " + tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void logOutOnMyPageReturnsTheMemberToGuestAndSignsOutOfTheSignInService() throws Exception {
        final NonMembersDialogActivity dialog = signInAsTheDemoMember();
        final MyPageActivity myPage = Robolectric.buildActivity(MyPageActivity.class,
                new Intent(dialog, MyPageActivity.class)).setup().get();
        final WebView page = myPage.findViewById(R.id.webView);

        // Reporting a visit to My Page's login anchor is what makes the screen show its
        // confirmation dialog here.
        shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, "https://web.service.example/mypage/index.html#login", false);
        idle();
        // The positive button confirms and starts the logout.
        shownDialog(myPage, "CommonMessageDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ApiCalls.runUntil("My Page closes", myPage::isFinishing);
        assertFalse(userInfo.isLoggedIn());
        assertNull(userInfo.readUserId());
        assertEquals("", userInfo.readUserName());
        // Both screens' managers report the sign-in service logged out, not just the app's
        // preference.
        assertFalse(myPage.asTaManager.isASTiaLogin());
        assertFalse(dialog.asTaManager.isASTiaLogin());
    }

    @Test
    public void aSessionTheServerEndedLogsOutShowsTheTimeOutAndItsOkSignsInAgain() throws Exception {
        signInAsTheDemoMember();
        // Swapping in an id for a session the server has ended makes the next member request fail
        // with a session error.
        userInfo.writeUserId("u-ended");
        final UserInfoEditingActivity editing = Robolectric.buildActivity(UserInfoEditingActivity.class).setup().get();

        // The check button sends the edited user info, and that request gets the ended-session
        // answer.
        editing.findViewById(R.id.check_button).performClick();
        ApiCalls.runUntil("the time-out", () -> editing.getSupportFragmentManager().findFragmentByTag("SessionTimeoutDialog") != null);
        assertFalse(userInfo.isLoggedIn());
        assertFalse(editing.asTaManager.isASTiaLogin());

        shownDialog(editing, "SessionTimeoutDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // No ID or password is typed; only the continue request is sent, after which the demo
        // member's data comes back.
        signInOnTheLoginScreen(editing, null, null);
        ApiCalls.runUntil("signed in again", () -> "u1".equals(userInfo.readUserId()) && userInfo.readUserPayment() == 0);
        assertTrue(userInfo.isLoggedIn());
        assertTrue(editing.asTaManager.isASTiaLogin());
    }

    @Test
    public void aCancelledSignInShowsNothingAndAFailedOneShowsTheLibrarysError() throws Exception {
        final NonMembersDialogActivity dialog = openTheRegisterDialog();
        dialog.findViewById(R.id.btn_register).performClick();
        signInOnTheLoginScreenAndCancel(dialog);
        assertNull(dialog.getSupportFragmentManager().findFragmentByTag("CommonMessageDialog"));

        // Starts a second sign-in directly, since the cancelled one left the dialog open.
        dialog.startAuIdLogin();
        // A wrong password makes the library report a failure instead of a login.
        onTheLoginScreen(dialog, DEMO_ID, "wrong", "native://applicationContinue");
        idle();
        final AlertDialog error = shownDialog(dialog, "CommonMessageDialog");
        // The error dialog shows the library's message, which must not be empty.
        assertFalse(shadowOf(error).getMessage().toString().isEmpty());
        assertFalse(userInfo.isLoggedIn());
        assertFalse(dialog.isFinishing());
    }

    /** On a device with the ID settings app: taps the register dialog's button, runs the host's part until the condition holds. */
    static NonMembersDialogActivity signInOnAnIdSettingsDevice(String idAccount, Predicate<NonMembersDialogActivity> until)
            throws Exception {
        // Installs the authenticator with the given account, or with no account when idAccount is
        // null.
        AuthenticatorStandIn.installOnDevice(RuntimeEnvironment.getApplication(), idAccount);
        final NonMembersDialogActivity dialog = openTheRegisterDialog();
        dialog.findViewById(R.id.btn_register).performClick();
        // Each step first runs the services the authenticator started, then checks until, so their
        // answers can drive the sign-in.
        ApiCalls.runUntil("the sign-in", () -> {
            AuthenticatorStandIn.runStartedServices(RuntimeEnvironment.getApplication());
            return until.test(dialog);
        });
        // This path must sign in without opening the library's login screen.
        assertNull("a login screen", shadowOf(dialog).getNextStartedActivity());
        return dialog;
    }

    @Test
    @Config(shadows = AuthenticatorStandIn.class)
    public void onADeviceWithTheIdSettingsAppTheMemberOfItsIdAccountSignsIn() throws Exception {
        signInOnAnIdSettingsDevice(DEMO_ID, Activity::isFinishing);

        assertTrue(userInfo.isLoggedIn());
        assertEquals("u1", userInfo.readUserId());
        // issued by the account's authenticator, for the library's client id (the core's are for the cpid)
        assertEquals(DEMO_ID + "|YOUR_CLIENT_ID", SignInServer.get().tokenOwner(userInfo.readAccessToken()));
    }

    @Test
    public void onADeviceWithTheIdSettingsAppButNoIdAccountTheAppShowsTheError() throws Exception {
        // Without an account the sign-in ends in the error dialog rather than in a finished
        // dialog.
        final NonMembersDialogActivity dialog = signInOnAnIdSettingsDevice(null,
                d -> d.getSupportFragmentManager().findFragmentByTag("CommonMessageDialog") != null);

        assertEquals("ALML -40 : no ID account on this device",
                shadowOf(shownDialog(dialog, "CommonMessageDialog")).getMessage().toString());
        assertFalse(userInfo.isLoggedIn());
    }
}
