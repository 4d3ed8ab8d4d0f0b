package com.lanretix.onezoo.view.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.SplashRepository;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.CompletedTutorialInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.ImportantInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.common.view_movie.VerticalViewPagerAdapter;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Test support for the movie top: the start-up data that SplashRepository stores (categories,
 * mascot comments), the tutorial and today's notice already seen, MainActivity started as
 * MainActivity.StartActivity does, and its current tab and movie page.
 */
final class MovieTop {

    private MovieTop() {
    }

    /**
     * Starts the back end and stores the start-up data for a guest who has an account (signed in
     * once, now signed out), or for the member given.
     */
    static Context prepare(String userId, int payment) throws Exception {
        ApiCalls.startServer();
        final Context context = RuntimeEnvironment.getApplication();
        final UserInfoSharedPreference user = UserInfoSharedPreference.getInstance(context);
        user.changeToLoggedInState();
        user.changeToLoggedOutState();
        user.resetLimit();
        if (userId != null) {
            user.changeToLoggedInState();
            user.writeUserId(userId);
            user.writeUserPayment(payment);
        }
        CompletedTutorialInfoSharedPreference.getInstance(context).completeTutorial();
        ImportantInfoSharedPreference.getInstance(context).writeImportantInfoDisplayedTime();
        final SplashRepository splash = SplashRepository.getInstance(context);
        final AtomicReference<Object> categories = new AtomicReference<>();
        splash.connectCategoriesApi(categories::set, categories::set);
        ApiCalls.await(categories);
        final AtomicReference<Object> comments = new AtomicReference<>();
        splash.connectCommentListApi(comments::set, comments::set);
        ApiCalls.await(comments);
        return context;
    }

    static MainActivity start(int tab) {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = new Intent(context, MainActivity.class).putExtra("KEY_MOVIE_TAB", tab)
                .putExtra("key_transition_activity_type", false);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Activities that the earlier screens of the test started are left behind.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    static HorizontalViewPager tabPager(MainActivity main) {
        return main.findViewById(R.id.video_container_pager);
    }

    static Fragment currentTab(MainActivity main) {
        final HorizontalViewPager pager = tabPager(main);
        return ((InfiniteViewPagerAdapter) pager.getAdapter()).findFragmentByPosition(pager, pager.getCurrentItem());
    }

    static VerticalViewPager moviePager(Fragment tab) {
        return tab.getView().findViewById(R.id.video_container_vertical_pager);
    }

    static Fragment currentPage(Fragment tab) {
        final VerticalViewPager pager = moviePager(tab);
        return ((VerticalViewPagerAdapter) pager.getAdapter()).findFragmentByPosition(pager, pager.getCurrentItem());
    }

    /** The activity that was started next, checked to be of this class. */
    static Intent started(Activity from, Class<?> activity) {
        final Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + activity.getSimpleName(), next);
        assertEquals(activity.getName(), next.getComponent().getClassName());
        return next;
    }
}
