/*
 * Drives member registration end to end for a sign-in ID that has no member yet. setUp leaves the
 * stored user logged out and signed out of the sign-in service, opens the non-members dialog of
 * the friend type, taps register, signs in with a fresh ID, and builds the registration activity
 * from whatever intent the dialog starts. The test then walks the screens in order: nickname and
 * icon entry, the check fragment, the sign-up call, and the completion web page. It finishes on
 * that page's two routes, the return to the top and the paid plan browser. The activity and the
 * stored user info are shared through the two fields.
 */
package com.lanretix.onezoo.view.login.new_member_registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.base.SignInTest;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.login.new_member_registration.member_registration_check.MemberRegistrationCheckFragment;
import com.lanretix.onezoo.view.login.new_member_registration.member_registration_complete.MemberRegistrationCompletionFragment;
import com.lanretix.onezoo.view.payment_browser.PaymentBrowserActivity;
import com.lanretix.onezoo.view.top.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Member registration as BaseActivity opens it for a sign-in ID with no member: name and icon, check, register, done. */
@RunWith(RobolectricTestRunner.class)
public class MemberRegistrationTest {

    /**
     * The app's stored user state, which the test reads after sign-up to see what registration
     * wrote.
     */
    UserInfoSharedPreference userInfo;
    /**
     * Built in setUp from the intent the dialog really started, so the test sees the extras the
     * app passes.
     */
    MemberRegistrationActivity registration;

    @Before
    public void setUp() throws Exception {
        // Each test starts the local API server that the app's network calls reach.
        ApiCalls.startServer();
        userInfo = UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        // Moving to logged in and then to logged out ends in a logged-out state whatever an
        // earlier test left behind.
        userInfo.changeToLoggedInState();
        userInfo.changeToLoggedOutState();
        // Without signing out first, the dialog could find an existing sign-in and not go through
        // a new ID.
        SignInTest.signOutOfTheSignInService();
        // The friend dialog type is the one whose register button is tapped here.
        final NonMembersDialogActivity dialog = Robolectric.buildActivity(NonMembersDialogActivity.class,
                new Intent().putExtra(NonMembersDialogActivity.KEY_DIALOG_TYPE, NonMembersDialogActivity.DIALOG_TYPE_FRIEND)).setup().get();
        dialog.findViewById(R.id.btn_register).performClick();
        // A new ID has no member on the server, and that is what sends the flow on to
        // registration.
        SignInTest.signInWithANewId(dialog);
        final Intent[] next = new Intent[1];
        // The array lets the lambda hand back the intent it polled; the wait ends on the first
        // activity the dialog starts.
        ApiCalls.runUntil("registration", () -> (next[0] = shadowOf(dialog).getNextStartedActivity()) != null);
        registration = Robolectric.buildActivity(MemberRegistrationActivity.class, next[0]).setup().get();
    }

    /**
     * The next activity of that class that was started. The sign-in library also tells the app of
     * the new login (ASTaManager signs in again), so a second registration start may come first.
     */
    Intent nextStarted(Class<?> screen) throws Exception {
        // Each poll takes one started intent off the shadow's queue, so intents for other screens
        // are dropped until one matches.
        final Intent[] next = new Intent[1];
        ApiCalls.runUntil(screen.getSimpleName(), () -> {
            next[0] = shadowOf(registration).getNextStartedActivity();
            return next[0] != null && next[0].getComponent().getClassName().equals(screen.getName());
        });
        return next[0];
    }

    /**
     * The registration steps swap fragments inside R.id.root, and this returns the one on show
     * now.
     */
    Fragment shown() {
        return registration.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    @Test
    public void aNicknameAndAnIconRegisterTheMemberWhoIsThenLoggedIn() throws Exception {
        final GridView grid = registration.findViewById(R.id.icon_grid_view);
        // The icon grid offers nine icons.
        assertEquals(9, grid.getAdapter().getCount());
        // Checking with an empty nickname must stop at an alert and not go on to the check page.
        registration.findViewById(R.id.check_button).performClick();
        assertEquals("ニックネームを入力してください",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) registration.findViewById(R.id.edit_text)).setText("Mika");
        // Position 2 picks the third icon, which is stored later as profile_default_img3, so the
        // icon names count from 1.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        registration.findViewById(R.id.check_button).performClick();
        ApiCalls.runUntil("the check page", () -> shown() instanceof MemberRegistrationCheckFragment);
        // Runs the queued fragment transaction so the check fragment's views are attached before
        // user_name is read.
        registration.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Mika", ((TextView) registration.findViewById(R.id.user_name)).getText().toString());

        registration.findViewById(R.id.sign_up_button).performClick();
        ApiCalls.runUntil("the completion page", () -> shown() instanceof MemberRegistrationCompletionFragment);
        // After sign-up the user is logged in and the chosen name, the icon and a user ID starting
        // with "u" are stored.
        assertTrue(userInfo.isLoggedIn());
        assertEquals("Mika", userInfo.readUserName());
        assertEquals("profile_default_img3", userInfo.readUserIconName());
        assertTrue(userInfo.readUserId().startsWith("u"));

        // Attaches the completion fragment's views so its WebView can be found.
        registration.getSupportFragmentManager().executePendingTransactions();
        final WebView page = registration.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://web.app.example/free/completed.html"));
        // A history update to the #top anchor must start MainActivity on movie tab 0.
        shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, "https://web.app.example/free/completed.html#top", false);
        assertEquals(0, nextStarted(MainActivity.class).getIntExtra("KEY_MOVIE_TAB", -1));

        // Returning true means the client handles the paid plan link itself and does not load it
        // in this WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://web.app.example/paid/lp.html?status=0"));
        // The paid page opens in PaymentBrowserActivity with its full URL, and registration
        // finishes.
        assertEquals("https://web.app.example/paid/lp.html?status=0", nextStarted(PaymentBrowserActivity.class).getStringExtra("KEY_URL"));
        assertTrue(registration.isFinishing());
    }
}
