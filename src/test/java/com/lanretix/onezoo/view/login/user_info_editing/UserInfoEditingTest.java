/*
 * Drives profile editing for a member who is already registered and holds an access token. setUp
 * registers a new account with the sign-in server, takes a token, registers a member named Sora
 * with the first icon through LoginRepository, and stores the token. The test opens the editing
 * activity, changes the nickname and icon, passes through the check and complete fragments, and
 * then asks the server with the same token whether the change was kept. Last, the top button must
 * lead to MainActivity and the user must still be logged in.
 */
package com.lanretix.onezoo.view.login.user_info_editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.lanretix.android.ast.ASTaCore.SignInServer;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.LoginRepository;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionUserLoginModel;
import com.lanretix.onezoo.view.login.user_info_editing.user_info_editing_check.UserInfoEditingCheckFragment;
import com.lanretix.onezoo.view.login.user_info_editing.user_info_editing_complete.UserInfoEditingCompleteFragment;
import com.lanretix.onezoo.view.top.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Profile editing of a logged-in member: new nickname and icon, check, save, back to the top. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditingTest {

    /**
     * Shared with the test so it can read the stored user ID and logged-in state.
     */
    UserInfoSharedPreference userInfo;
    /**
     * Used in setUp to register the member and again in the test to read the member back from the
     * server.
     */
    String token;

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        final Context context = RuntimeEnvironment.getApplication();
        userInfo = UserInfoSharedPreference.getInstance(context);
        // Clearing the ID means the ID compared with the server's later can only have been written
        // during this run.
        userInfo.writeUserId(null);
        // A member registered and logged in as the registration screens leave one.
        final String id = "editor" + System.nanoTime() + "@example.jp";
        SignInServer.get().register(id, "pw");
        // The token is taken from index 1 of the array issueToken returns.
        token = (String) SignInServer.get().issueToken(id, "YOUR_CPID", "auone_token")[1];
        final LoginRepository repository = LoginRepository.getInstance(context);
        // Name and icon are set on the repository before the register call, which sends them to
        // the server.
        repository.setUserName("Sora");
        repository.setUserIcon("profile_default_img1");
        final AtomicReference<Object> registered = new AtomicReference<>();
        // Both result callbacks and the refusal callback write into the same reference, so the
        // wait ends on any outcome, with "refused" marking the third.
        repository.connectRegisterUser(token, registered::set, registered::set, () -> registered.set("refused"));
        ApiCalls.await(registered);
        // The editing activity finds the member through this stored token.
        userInfo.writeAccessToken(token);
    }

    @Test
    public void aMemberChangesNicknameAndIconAndTheServerKeepsThem() throws Exception {
        final UserInfoEditingActivity editing = Robolectric.buildActivity(UserInfoEditingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoEditingActivity.class)).setup().get();
        final EditText name = editing.findViewById(R.id.edit_text);
        // The nickname field is filled in from the member registered in setUp.
        assertEquals("Sora", name.getText().toString());

        name.setText("Ren");
        final GridView grid = editing.findViewById(R.id.icon_grid_view);
        // Position 5 is the sixth icon, which the server must then keep as profile_default_img6.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        editing.findViewById(R.id.check_button).performClick();
        ApiCalls.runUntil("the check page", () -> shown(editing) instanceof UserInfoEditingCheckFragment);
        // Attaches the check fragment's views so sign_up_button can be found.
        editing.getSupportFragmentManager().executePendingTransactions();
        editing.findViewById(R.id.sign_up_button).performClick();
        ApiCalls.runUntil("the done page", () -> shown(editing) instanceof UserInfoEditingCompleteFragment);

        final AtomicReference<SessionUserLoginModel> login = new AtomicReference<>();
        // Logging in again with the same token reads back what the server kept, not the app's
        // local copy; errors are ignored and the wait alone decides.
        OnezooClient.getInstance().loginUser(token, login::set, error -> { });
        final SessionUserLoginModel member = ApiCalls.await(login);
        assertEquals("Ren", member.getUserName());
        assertEquals("profile_default_img6", member.getUserIcon());
        // The server's member ID must match the one the app stored.
        assertEquals(userInfo.readUserId(), member.getId());

        editing.getSupportFragmentManager().executePendingTransactions();
        editing.findViewById(R.id.top_button).performClick();
        final Intent[] next = new Intent[1];
        ApiCalls.runUntil("the top", () -> (next[0] = shadowOf(editing).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Editing must not log the user out.
        assertTrue(userInfo.isLoggedIn());
    }

    /**
     * Returns the fragment in R.id.root, where the editing steps replace one another.
     */
    static Fragment shown(UserInfoEditingActivity editing) {
        return editing.getSupportFragmentManager().findFragmentById(R.id.root);
    }
}
