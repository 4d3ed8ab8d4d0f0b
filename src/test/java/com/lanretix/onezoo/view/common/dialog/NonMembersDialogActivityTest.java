/*
 * Robolectric tests of NonMembersDialogActivity: the text and buttons of each dialog type, where
 * each button leads for a guest and for a registered guest, and the app's session timeout and
 * finishing error dialogs. setUp clears the preference singleton through reflection and makes a
 * new one, so every test starts as a fresh install with no member. The helper open builds the
 * dialog for a type. The helper click taps a button, runs the main looper, and takes the next
 * intent the dialog started.
 */
package com.lanretix.onezoo.view.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.about_one_zoo.AboutOneZooActivity;
import com.lanretix.onezoo.view.about_paying_member.AboutPayingMemberActivity;
import com.lanretix.onezoo.view.about_zoo_member.AboutZooMemberActivity;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.AppFinishErrorCodeDialog;
import com.lanretix.onezoo.view.side_menu.my_page.friend_favorite.FriendFavoriteActivity;
import com.lanretix.onezoo.view.top.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The members' upsell dialog of each type and its buttons, and the app's error dialogs. */
@RunWith(RobolectricTestRunner.class)
public class NonMembersDialogActivityTest {

    private UserInfoSharedPreference userInfo;

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        // a fresh install: the preference singleton of an earlier test keeps that test's context
        Field instance = UserInfoSharedPreference.class.getDeclaredField("userInfoSharedPreference");
        instance.setAccessible(true);
        instance.set(null, null);
        // The new instance is bound to this test's application.
        userInfo = UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    private static NonMembersDialogActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NonMembersDialogActivity.class)
                .putExtra(NonMembersDialogActivity.KEY_DIALOG_TYPE, type);
        return Robolectric.buildActivity(NonMembersDialogActivity.class, intent).setup().get();
    }

    private static Intent click(NonMembersDialogActivity dialog, int button) {
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // The intent is removed from the queue as it is read, so each click's intent is read once.
        return shadowOf(dialog).getNextStartedActivity();
    }

    @Test
    public void eachTypeShowsItsTextAndButtons() {
        // Covers types 1 through 10; each must show non-empty text in msg1.
        for (int type = 1; type <= 10; type++) {
            NonMembersDialogActivity dialog = open(type);
            String text = ((TextView) dialog.findViewById(R.id.msg1)).getText().toString();
            assertFalse("type " + type, text.isEmpty());
            // Types 6 and 8 show only the paid registration button and type 10 only the link
            // button; all others show the register button. For example, type 6 has the paid button
            // visible and both the register and link buttons hidden.
            boolean freeMember = type == 6 || type == 8;
            boolean unavailable = type == 10;
            assertEquals("type " + type, freeMember, dialog.findViewById(R.id.btn_toll_register).getVisibility() == View.VISIBLE);
            assertEquals("type " + type, !freeMember && !unavailable, dialog.findViewById(R.id.btn_register).getVisibility() == View.VISIBLE);
            assertEquals("type " + type, unavailable, dialog.findViewById(R.id.btn_lp_link).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void buttonsGoWhereTheyPromise() {
        // For a fresh install the register button leads to the zoo member info screen.
        // aRegisteredGuestSignsIn shows the same button going to sign-in once the device has had a
        // member.
        assertEquals(AboutZooMemberActivity.class.getName(), click(open(3), R.id.btn_register).getComponent().getClassName());
        NonMembersDialogActivity about = open(1);
        assertEquals(AboutOneZooActivity.class.getName(), click(about, R.id.btn_about_one_zoo).getComponent().getClassName());
        // The dialog closes itself after opening the about screen.
        assertTrue(about.isFinishing());
        assertEquals(AboutPayingMemberActivity.class.getName(), click(open(6), R.id.btn_toll_register).getComponent().getClassName());
        Intent lp = click(open(10), R.id.btn_lp_link);
        assertEquals(Intent.ACTION_VIEW, lp.getAction());
        // The link button opens an outside address with ACTION_VIEW instead of an app screen.
        assertEquals("https://lp.example/", lp.getDataString());
        NonMembersDialogActivity close = open(3);
        close.findViewById(R.id.btn_close).performClick();
        assertTrue(close.isFinishing());
    }

    @Test
    public void aRegisteredGuestSignsIn() {
        // Logging in and then out marks the device as having a registered member, which changes
        // where the register button leads.
        userInfo.changeToLoggedInState();
        userInfo.changeToLoggedOutState();
        String signIn = click(open(1), R.id.btn_register).getComponent().getClassName();
        // Only the prefix is checked, since the library may start any of its login classes.
        assertTrue(signIn, signIn.startsWith("com.lanretix.android.ast.client.login.Login"));
    }

    @Test
    public void anEndedSessionAsksToSignInAgain() throws Exception {
        userInfo.changeToLoggedInState();
        // Swapping in an id the server no longer accepts makes the screen's first member request
        // end the session.
        userInfo.writeUserId("u-gone");
        // FriendFavoriteActivity sends its member request while starting, so building it is enough
        // to bring up the timeout dialog.
        FriendFavoriteActivity screen = Robolectric.buildActivity(FriendFavoriteActivity.class).setup().get();
        ApiCalls.runUntil("the session dialog",
                () -> screen.getSupportFragmentManager().findFragmentByTag("SessionTimeoutDialog") != null);
        assertFalse(userInfo.isLoggedIn());
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SessionTimeoutDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next;
        // Intents are taken until one is a login screen, skipping any other screens started first.
        // Running out of intents leaves next null and fails the check.
        do {
            next = shadowOf(screen).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().startsWith("com.lanretix.android.ast.client.login.Login"));
        assertTrue("no sign-in started", next != null);
    }

    @Test
    public void anErrorThatEndsTheAppClosesItThroughTheTop() {
        NonMembersDialogActivity host = open(3);
        // Shown by hand on a dialog screen so only this error dialog's behaviour is tested.
        AppFinishErrorCodeDialog.newInstance("100").show(host.getSupportFragmentManager(), "CommonMessageDialog");
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("CommonMessageDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent top = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(MainActivity.VALUE_FINISH_APP, top.getStringExtra(MainActivity.KEY_FINISH_APP));
        // MainActivity is started with CLEAR_TASK and the finish value, so the app closes through
        // the top screen rather than just this one.
        assertTrue((top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
