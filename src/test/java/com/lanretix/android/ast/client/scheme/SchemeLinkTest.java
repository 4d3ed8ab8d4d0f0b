/*
 * Opens the library's deep-link activities with ACTION_VIEW intents once the facade has been set
 * up with YOUR_SCHEME_ID. setUp registers the ID, counts onLogin events in logins and logs the
 * package out first. Link parameters come from SignInServer.issueLink. Its three strings go into
 * ot (or ut for an update link), sk and ts. The tests check the facade's login state, the
 * listener's count, the tokens the server still owns, or the activity that a link starts.
 */
package com.lanretix.android.ast.client.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lanretix.android.ast.ASTaCore.SignInServer;
import com.lanretix.android.ast.auIdLogin;
import com.lanretix.android.ast.client.login.LoginActivity;
import com.lanretix.android.ast.client.login.LoginManager;
import com.lanretix.android.ast.client.login.LoginMyRequestActivity;
import com.lanretix.onezoo.model.astcore.ASTaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The library's deep links, opened after the app set the library up with its scheme id. */
@RunWith(RobolectricTestRunner.class)
public class SchemeLinkTest {
    private static final String ID = "link.user@example.jp";
    private FragmentActivity app;
    private auIdLogin facade;
    private int logins;

    @Before
    public void setUp() {
        SignInServer.get().register(ID, "pw");
        app = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        facade = new auIdLogin();
        facade.init(app, "YOUR_CPID", "YOUR_SCHEME_ID", "YOUR_CLIENT_ID");
        facade.addASTListener(new auIdLogin.IASTListener() {
            @Override
            public void onLogout() {
            }

            @Override
            public void onLogin() {
                logins++;
            }
        });
        LoginManager.getInstance().getASTCore().auIDLogout(Collections.singletonList(app.getPackageName()));
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * The activity is built from the link and the main looper is idled, so any login it triggers
     * has finished before the test checks.
     */
    private Activity open(Class<? extends Activity> type, String uri) {
        Activity activity = Robolectric.buildActivity(type, view(uri)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aOneClickLinkSignsTheAppInOnceAndAReusedLinkDoesNot() {
        String[] link = SignInServer.get().issueLink(ID, false);
        String uri = "your_scheme_id://set?idt=" + Uri.encode(ID) + "&ot=" + link[0] + "&sk=" + link[1] + "&ts=" + link[2];

        // The first opening signs the app in and counts one login. After a logout, opening the
        // same link again leaves the app signed out.
        open(EasyLoginSchemeActivity.class, uri);
        assertEquals(auIdLogin.ASTLoginState.USER_DID_LOGIN, facade.getASTLoginState());
        assertEquals(1, logins);

        facade.logoutByUserAction();
        open(EasyLoginSchemeActivity.class, uri);
        assertEquals(auIdLogin.ASTLoginState.USER_DID_LOGOUT, facade.getASTLoginState());
    }

    @Test
    public void linksWithAnotherSchemeOrMissingParametersAreIgnored() {
        String[] link = SignInServer.get().issueLink(ID, false);
        // One link has a different scheme and the other lacks sk. Both activities finish without
        // signing in or raising onLogin.
        Activity other = open(EasyLoginSchemeActivity.class, "otherapp://set.au?ot=" + link[0] + "&sk=" + link[1] + "&ts=" + link[2]);
        Activity partial = open(EasyLoginSchemeActivity.class, "your_scheme_id://set.au?ot=" + link[0] + "&ts=" + link[2]);

        assertTrue(other.isFinishing());
        assertTrue(partial.isFinishing());
        assertEquals(auIdLogin.ASTLoginState.NOT_LOGINED, facade.getASTLoginState());
        assertEquals(0, logins);
    }

    @Test
    public void anUpdateLinkMakesTheNextTokenRequestAskTheServiceAgain() {
        String[] login = SignInServer.get().issueLink(ID, false);
        open(EasyLoginSchemeActivity.class, "your_scheme_id://set.au?ot=" + login[0] + "&sk=" + login[1] + "&ts=" + login[2]);
        String[] token = new String[2];
        ASTaManager manager = new ASTaManager(app, new ASTaManager.LoginListener() {
            @Override
            public void doUseToken(String t, String secret) {
                // The first delivered token goes to token[0]. Every later one overwrites token[1].
                token[token[0] == null ? 0 : 1] = t;
            }

            @Override
            public void doAppLogout() {
            }

            @Override
            public void showError(String title, auIdLogin.ASTResult result) {
            }
        });
        manager.initialize();
        manager.startLogin(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ID + "|YOUR_CPID", SignInServer.get().tokenOwner(token[0]));

        // issueLink(ID, true) gives an update link, whose first string is sent as ut.
        String[] update = SignInServer.get().issueLink(ID, true);
        open(EasyLoginSchemeActivity.class, "your_scheme_id://set.update?idt=" + Uri.encode(ID) + "&sk=" + update[1]
                + "&ts=" + update[2] + "&ut=" + update[0]);
        // Opening the update link makes the server drop the first token. The next
        // startLogin(false) then gets a new token for the same ID instead of the kept one.
        assertNull(SignInServer.get().tokenOwner(token[0]));
        manager.startLogin(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ID + "|YOUR_CPID", SignInServer.get().tokenOwner(token[1]));
    }

    @Test
    public void theSettingsLinkOpensTheLoginForTheRequestItNames() {
        // Signed out, the settings link starts LoginActivity with getAuthTokenFromScheme. With
        // via=reminder it starts LoginActivity with passwordRecoveryFromScheme. These intents are
        // read from the application's shadow.
        open(AuIdSettingAndPasswordChangeSchemeActivity.class, "your_scheme_id://application.start");
        Intent first = shadowOf(app.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("getAuthTokenFromScheme", first.getStringExtra("loginRequest"));

        open(AuIdSettingAndPasswordChangeSchemeActivity.class, "your_scheme_id://application.start?via=reminder");
        assertEquals("passwordRecoveryFromScheme", shadowOf(app.getApplication()).getNextStartedActivity().getStringExtra("loginRequest"));

        String[] link = SignInServer.get().issueLink(ID, false);
        open(EasyLoginSchemeActivity.class, "your_scheme_id://set.au?ot=" + link[0] + "&sk=" + link[1] + "&ts=" + link[2]);
        // Once a one-click link has signed the app in, the same settings link opens
        // LoginMyRequestActivity with agreementFromScheme.
        open(AuIdSettingAndPasswordChangeSchemeActivity.class, "your_scheme_id://application.start");
        Intent agreement = shadowOf(app.getApplication()).getNextStartedActivity();
        assertEquals(LoginMyRequestActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("agreementFromScheme", agreement.getStringExtra("loginRequest"));
    }
}
