/*
 * Tests the side menu as a fragment inside MainActivity, with the local API server running. setUp
 * resets the user-info singleton by reflection, starts the Facebook SDK's init provider, and loads
 * the top screen's categories through SplashRepository, as the splash screen would. openMenu
 * builds MainActivity, drains the intents it started on its own, and opens the menu; click maps a
 * SideMenuItem to its list row and returns the intent that tap started. The tests compare the
 * target class or action, the extras, whether the host finishes, and which dialog fragment
 * appears.
 */
package com.lanretix.onezoo.view.side_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.internal.FacebookInitProvider;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.SplashRepository;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.about_one_zoo.AboutOneZooActivity;
import com.lanretix.onezoo.view.about_zoo_member.AboutZooMemberActivity;
import com.lanretix.onezoo.view.agreement.AgreementActivity;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.search.SearchTopActivity;
import com.lanretix.onezoo.view.side_menu.SideMenuAdapter.SideMenuItem;
import com.lanretix.onezoo.view.side_menu.app_info.AppInfoActivity;
import com.lanretix.onezoo.view.side_menu.contact_us.ContactUsActivity;
import com.lanretix.onezoo.view.side_menu.frequently_asked_questions.FrequentlyAskedQuestionsActivity;
import com.lanretix.onezoo.view.side_menu.my_page.MyPageActivity;
import com.lanretix.onezoo.view.side_menu.privacy_policy.PrivacyPolicyActivity;
import com.lanretix.onezoo.view.top.MainActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/** The side menu as MainActivity hosts it: header by member state, each item's screen. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuFragmentTest {

    private UserInfoSharedPreference userInfo;
    /**
     * Kept so theMenuClosesWhenTheMemberStateChanged can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        // the host's part: Android starts the Facebook SDK through its provider, Robolectric does not
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // a fresh install: the preference singleton of an earlier test keeps that test's context
        Field instance = UserInfoSharedPreference.class.getDeclaredField("userInfoSharedPreference");
        // With the static field nulled, the next getInstance builds a new preference object bound
        // to this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        userInfo = UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        // Each test starts as a guest unless it changes the state itself.
        userInfo.changeToLoggedOutState();
        // the categories of the top screen's tabs, as the splash screen loads them
        AtomicReference<Object> categories = new AtomicReference<>();
        SplashRepository.getInstance(RuntimeEnvironment.getApplication())
                .connectCategoriesApi(categories::set, categories::set);
        // Both callbacks write into the same reference, so await returns on success or failure
        // alike.
        ApiCalls.await(categories);
    }

    private MainActivity openMenu() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity host = controller.get();
        // Idling the main looper runs the work the host posted during setup before anything else
        // is checked.
        ShadowLooper.idleMainLooper();
        // The loop body is empty because getNextStartedActivity pops one intent per call. It ends
        // when none are left, so later checks see only what the menu starts.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // what the top screen opened on its own (tutorial, notice) is not the menu's
        }
        // The menu is opened through the host's own button, then the looper is idled so the
        // fragment transaction completes.
        host.findViewById(R.id.button_main_side_menu).performClick();
        ShadowLooper.idleMainLooper();
        return host;
    }

    private static ListView list(MainActivity host) {
        // The host adds the menu under this tag; a null result means the menu is not open.
        Fragment menu = host.getSupportFragmentManager().findFragmentByTag("fragment_tag_sidemenu");
        assertNotNull("menu not open", menu);
        // requireView throws if the fragment has no view yet.
        return menu.requireView().findViewById(R.id.sideMenu);
    }

    /** Clicks the row of the item (the header row comes first) and returns the activity started. */
    private static Intent click(MainActivity host, SideMenuItem item) {
        ListView listView = list(host);
        // Rows follow the enum order after the header rows. With one header row, for example,
        // ordinal 3 sits at position 4.
        int position = item.ordinal() + listView.getHeaderViewsCount();
        // With a null view, performItemClick calls the listener directly; the id comes from the
        // adapter, so the listener gets the same id as from a real tap.
        listView.performItemClick(null, position, listView.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
        // Null when the item started no activity.
        return shadowOf(host).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // System settings intents carry an action and no component, so the action is returned in
        // place of a class name; this lets the route tables mix both kinds.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void itemsOpenTheirScreens() {
        Object[][] routes = {
                {SideMenuItem.ABOUT_ONE_ZOO, AboutOneZooActivity.class.getName()},
                {SideMenuItem.APP_INFO, AppInfoActivity.class.getName()},
                {SideMenuItem.FREQUENTLY_ASKED_QUESTIONS, FrequentlyAskedQuestionsActivity.class.getName()},
                {SideMenuItem.CONTACT_US, ContactUsActivity.class.getName()},
                {SideMenuItem.PRIVACY_POLICY, PrivacyPolicyActivity.class.getName()},
                {SideMenuItem.COUPON, NonMembersDialogActivity.class.getName()},
                {SideMenuItem.AGREEMENT, AgreementActivity.class.getName()},
        };
        MainActivity host = openMenu();
        // One host serves every route, because click pops each intent before the next item is
        // tapped.
        for (Object[] route : routes) {
            Intent intent = click(host, (SideMenuItem) route[0]);
            assertEquals(route[0].toString(), route[1], target(intent));
            // For the guest that setUp made, the coupon item is expected to open the non-members
            // dialog with type 10.
            if (route[0] == SideMenuItem.COUPON) {
                assertEquals(10, intent.getIntExtra("KEY_DIALOG_TYPE", 0));
            }
            if (route[0] == SideMenuItem.AGREEMENT) {
                // The agreement screen receives a flag saying it was opened from the menu.
                assertEquals(true, intent.getBooleanExtra("KEY_FROM_SIDE_MENU", false));
            }
        }
    }

    @Test
    public void topLevelItemsReplaceTheHost() {
        Object[][] routes = {
                {SideMenuItem.MOVIE_TOP, MainActivity.class.getName(), 0},
                {SideMenuItem.NEWS, MainActivity.class.getName(), 1},
                {SideMenuItem.SEARCH, SearchTopActivity.class.getName(), -1},
                {SideMenuItem.ZOO_LIST, ZooActivity.class.getName(), -1},
        };
        // Each route gets a new host, since every item in this table finishes the host it was
        // tapped in.
        for (Object[] route : routes) {
            MainActivity host = openMenu();
            Intent intent = click(host, (SideMenuItem) route[0]);
            assertEquals(route[1], target(intent));
            // The -1 default stands for no tab extra; the movie-top and news items are expected to
            // reopen MainActivity with tab 0 and tab 1.
            assertEquals(route[2], intent.getIntExtra("KEY_MOVIE_TAB", -1));
            assertEquals(true, host.isFinishing());
        }
    }

    @Test
    public void settingsOpenTheSystemPageOrExplain() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        MainActivity host = openMenu();

        // With the GPS provider on, the item opens the system location settings; with it off, the
        // menu adds the CommonMessageDialog fragment.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, target(click(host, SideMenuItem.LOCATION)));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(host, SideMenuItem.LOCATION);
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("CommonMessageDialog"));

        Intent notification = click(host, SideMenuItem.NOTIFICATION);
        // The notification item opens the app's own notification settings. Once the shadow reports
        // notifications disabled, the same item adds the NotificationDialog fragment.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, target(notification));
        assertEquals("com.lanretix.onezoo", notification.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        shadowOf(context.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        click(host, SideMenuItem.NOTIFICATION);
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("NotificationDialog"));
    }

    @Test
    public void tappingTheHeaderRowDoesNothing() {
        // The header row reports id -1; tapping it must neither crash nor open a screen.
        MainActivity host = openMenu();
        ListView listView = list(host);
        assertEquals(-1, listView.getItemIdAtPosition(0));
        listView.performItemClick(null, 0, listView.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(host).getNextStartedActivity());
        // The menu is still open after the header tap.
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("fragment_tag_sidemenu"));
    }

    @Test
    public void aGuestWithoutAnAccountLearnsAboutMembership() {
        MainActivity host = openMenu();
        // The login button belongs to the header row, so it is found through the list's views.
        list(host).findViewById(R.id.button_login).performClick();
        ShadowLooper.idleMainLooper();
        // A guest who has never logged in is sent to the membership guide.
        assertEquals(AboutZooMemberActivity.class.getName(), target(shadowOf(host).getNextStartedActivity()));
    }

    @Test
    public void aGuestWithAnAccountStartsTheSignIn() {
        // A login followed by a logout is the state this test treats as a guest with an account;
        // the same button then starts the sign-in screen.
        userInfo.changeToLoggedInState();
        userInfo.changeToLoggedOutState();
        MainActivity host = openMenu();
        list(host).findViewById(R.id.button_login).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("no sign-in started", next);
        // Only the class-name prefix is checked, and the failure message shows the actual target.
        assertTrue(target(next), target(next).startsWith("com.lanretix.android.ast.client.login.Login"));
    }

    @Test
    public void aMemberSeesNameAndPlanAndOpensMyPage() {
        userInfo.changeToLoggedInState();
        userInfo.writeUserName("Kei");
        userInfo.writeUserIconName("profile_default_img2");
        // With payment value 1, the header is expected to show the paying-account label from the
        // string resources.
        userInfo.writeUserPayment(1);
        MainActivity host = openMenu();
        ListView listView = list(host);
        assertEquals("Kei", ((TextView) listView.findViewById(R.id.text_user_name)).getText().toString());
        assertEquals(host.getString(R.string.payment_account),
                ((TextView) listView.findViewById(R.id.text_user_class)).getText().toString());
        listView.findViewById(R.id.button_mypage).performClick();
        assertEquals(MyPageActivity.class.getName(), target(shadowOf(host).getNextStartedActivity()));
    }

    @Test
    public void theMenuClosesWhenTheMemberStateChanged() {
        MainActivity host = openMenu();
        // A pause and resume with the member state unchanged must leave the menu open.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull("unchanged state keeps the menu", host.getSupportFragmentManager().findFragmentByTag("fragment_tag_sidemenu"));
        // back from the sign-in as a member
        userInfo.changeToLoggedInState();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // Once the state has changed, the resume removes the menu fragment.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("fragment_tag_sidemenu"));
    }
}
