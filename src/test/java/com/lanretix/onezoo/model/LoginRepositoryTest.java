/*
 * Runs LoginRepository against the back end, with UserInfoSharedPreference holding the member's
 * state between calls. A member is registered with a token from SignInServer and then logs in
 * again with only that stored token. An unknown token ends in the logged-out state, and a user ID
 * picks the payment flag. Loading comments replaces what Realm held before. The connect calls take
 * a success, a failure and a third callback, and each test reads which of them set the shared
 * reference.
 */
package com.lanretix.onezoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanretix.android.ast.ASTaCore.SignInServer;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CommentRealmModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.UserPaymentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionUserLoginModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionUserRegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Members: registration, login by the sign-in token, payment status and the mascot comments. */
@RunWith(RobolectricTestRunner.class)
public class LoginRepositoryTest {

    private LoginRepository repository;
    private UserInfoSharedPreference userInfo;

    /**
     * The preference object comes from getInstance and can outlive a test, so the user ID and
     * login state are cleared before each test.
     */
    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        final Context context = RuntimeEnvironment.getApplication();
        repository = LoginRepository.getInstance(context);
        userInfo = UserInfoSharedPreference.getInstance(context);
        userInfo.writeUserId(null);
        userInfo.changeToLoggedOutState();
    }

    @Test
    public void aMemberRegisteredWithASignInTokenLogsInWithIt() throws Exception {
        // The nanosecond time makes a new sign-in ID on every run, so registration never meets an
        // existing account.
        final String signInId = "member" + System.nanoTime() + "@example.jp";
        SignInServer.get().register(signInId, "pw");
        // The token is element 1 of the array issueToken returns.
        final String token = (String) SignInServer.get().issueToken(signInId, "YOUR_CPID", "auone_token")[1];
        // The name and icon are set before registering; the name "Aki" is checked again after the
        // later login.
        repository.setUserName("Aki");
        repository.setUserIcon("profile_default_img3");
        final AtomicReference<Object> registered = new AtomicReference<>();
        repository.connectRegisterUser(token, registered::set, registered::set, () -> registered.set("unused"));
        final SessionUserRegisterModel member = ApiCalls.await(registered);
        assertTrue(userInfo.isLoggedIn());
        assertEquals(member.getId(), userInfo.readUserId());

        // Logs out but keeps the token; connectLoginUser takes no token, so the login runs on the
        // stored one.
        userInfo.changeToLoggedOutState();
        userInfo.writeAccessToken(token);
        final AtomicReference<Object> login = new AtomicReference<>();
        repository.connectLoginUser(login::set, login::set, () -> login.set("unused"));
        final SessionUserLoginModel loggedIn = ApiCalls.await(login);
        assertEquals(member.getId(), loggedIn.getId());
        assertTrue(userInfo.isLoggedIn());
        assertEquals("Aki", repository.getUserName());
    }

    @Test
    public void anUnknownTokenLogsOut() throws Exception {
        // The member is logged in with a token the back end does not know; the third callback
        // answers, and the state turns to logged out.
        userInfo.changeToLoggedInState();
        userInfo.writeAccessToken("token-nobody-has");
        final AtomicReference<Object> login = new AtomicReference<>();
        repository.connectLoginUser(login::set, login::set, () -> login.set("unused"));
        assertEquals("unused", ApiCalls.await(login));
        assertFalse(userInfo.isLoggedIn());
    }

    @Test
    public void paymentStatusIsThatOfTheUser() throws Exception {
        // User u2 has payment flag 1.
        userInfo.writeUserId("u2");
        final AtomicReference<Object> payment = new AtomicReference<>();
        repository.connectUserPayment(payment::set, payment::set, () -> payment.set("unused"));
        final UserPaymentModel paid = ApiCalls.await(payment);
        assertEquals(1, paid.getUserPaymentFlag());
    }

    @Test
    public void commentsForTheLoginStateReplaceTheStoredOnes() throws Exception {
        // A comment "old" is stored first, so the test can show that loading comments replaces the
        // stored ones instead of adding to them.
        final CommentRealmModel stale = new CommentRealmModel();
        stale.setCommentId("old");
        final List<CommentRealmModel> staleList = new ArrayList<>();
        staleList.add(stale);
        RealmDao.getInstance().insertData(staleList);
        userInfo.changeToLoggedInState();
        // Logged in with payment flag 0; under that state the stored comments become exactly c2
        // then c3, in that order.
        userInfo.writeUserPayment(0);

        final AtomicReference<Object> comments = new AtomicReference<>();
        repository.connectCommentList(comments::set, comments::set);
        assertNotNull(ApiCalls.await(comments));
        final List<String> stored = new ArrayList<>();
        for (CommentRealmModel comment : RealmDao.getInstance().selectData(CommentRealmModel.class)) {
            stored.add(comment.getCommentId());
        }
        assertEquals(List.of("c2", "c3"), stored);
    }
}
