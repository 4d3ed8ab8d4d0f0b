/*
 * Tests the account-manager side of the library under Robolectric. Token requests go through
 * ALMLWrapper.getAuOneTokenSilent to AccountManager. With the AuthenticatorStandIn shadow, the
 * token comes from SignInServer. Account visibility runs through
 * ALMLSetupAccountVisibilityService, and runtime permissions through
 * ALMLRuntimePermissionActivity. Both report to listeners that append to the shared answers list,
 * which starts empty for each test.
 */
package com.lanretix.android.ast.client.alml;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanretix.android.ast.ASTaCore.SignInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The ALML side: account tokens, account visibility, runtime permissions. */
@RunWith(RobolectricTestRunner.class)
public class ALMLTest {
    private static final String AUONE = "com.lanretix.ast.auoneid";
    private Application app;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Waits up to 5 seconds on the latch and returns the callback's ret. If no callback arrives in
     * time, it returns 0, the array's initial value.
     */
    private int tokenError() throws InterruptedException {
        final int[] got = new int[1];
        final CountDownLatch done = new CountDownLatch(1);
        new ALMLWrapper().getAuOneTokenSilent(app, "YOUR_CLIENT_ID", false, (ret, token, uid, errobj) -> {
            got[0] = ret;
            done.countDown();
        });
        done.await(5, TimeUnit.SECONDS);
        return got[0];
    }

    @Test
    public void tokenRequestsReportAMissingAuthenticatorThenAMissingAccount() throws Exception {
        // With no authenticator registered the request fails with -41. Once the authenticator
        // exists but holds no account, it fails with -40.
        assertEquals(-41, tokenError());

        shadowOf(AccountManager.get(app)).addAuthenticator(AUONE);
        assertEquals(-40, tokenError());
    }

    @Test
    @Config(shadows = AuthenticatorStandIn.class)
    public void theAuthenticatorsTokenAndTheAccountNameReachTheCaller() throws Exception {
        SignInServer.get().register("zoo.fan@example.jp", "zoo-pass");
        AuthenticatorStandIn.installOnDevice(app, "zoo.fan@example.jp");
        final List<Object> got = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        new ALMLWrapper().getAuOneTokenSilent(app, "YOUR_CLIENT_ID", false, (ret, token, uid, errobj) -> {
            got.add(ret);
            got.add(token);
            got.add(uid);
            done.countDown();
        });
        // Polls up to 50 times, 20 ms apart (about one second), idling the main looper each time
        // so the posted callback can run. It stops as soon as the latch reaches zero.
        for (int i = 0; i < 50 && done.getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(0, got.get(0));
        // The token belongs to the ID joined with the client id, not the cpid, and uid is the
        // account's name.
        assertEquals("zoo.fan@example.jp|YOUR_CLIENT_ID", SignInServer.get().tokenOwner((String) got.get(1)));
        assertEquals("zoo.fan@example.jp", got.get(2));
    }

    @Test
    public void theStoreLicenceIsNeverGrantedWithoutTheStoreApp() {
        com.lanretix.market.alml.lib.ALMLClient licence = new com.lanretix.market.alml.lib.ALMLClient();
        // With no store app present, bind returns -1 and the licence callback reports status -1.
        // status starts at 0, so a missing callback would also fail.
        assertEquals(-1, licence.bind(app));
        final int[] status = {0};
        licence.authorizeLicense(app.getPackageName(), (s, signed, pkg, extra) -> status[0] = s, "seed");
        licence.unbind();

        assertEquals(-1, status[0]);
    }

    @Test
    public void aClientIdWithoutApiKeyIsRefusedBeforeAskingTheAccounts() {
        // got starts at 1, so a callback that never runs fails the assertion. An empty client id
        // is refused synchronously, without idling.
        final int[] got = {1};
        new ALMLWrapper().getAuOneTokenSilent(app, "", false, (ret, token, uid, errobj) -> got[0] = ret);
        assertEquals(com.lanretix.android.ast.client.auLoginInternalError.ResultCode.ALML_INPUT_ERROR.getCode(), got[0]);
    }

    private void runVisibilityService() {
        // The listener travels inside the intent as the setupAccountVisibilityResponse extra; each
        // answer is appended to answers.
        Intent start = new Intent(app, ALMLSetupAccountVisibilityService.class).putExtra("setupAccountVisibilityResponse",
                new SetupAccountVisibilityResponse(new SetupAccountVisibilityResponse.Listener() {
                    @Override
                    public void onSuccess() {
                        answers.add("ok");
                    }

                    @Override
                    public void onError(int errorCode) {
                        answers.add("error " + errorCode);
                    }
                }));
        Robolectric.buildService(ALMLSetupAccountVisibilityService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountVisibilityIsSetThroughTheSettingsAppAndItsErrorsAreReported() {
        // Three runs with a growing device setup: no settings app gives error -3, the app and
        // authenticator without an account give error 17, and with the account added the run
        // succeeds.
        runVisibilityService();
        AuthenticatorStandIn.installOnDevice(app, null);
        runVisibilityService();
        shadowOf(AccountManager.get(app)).addAccount(new Account("zoo.fan@example.jp", AUONE));
        runVisibilityService();

        assertEquals(List.of("error -3", "error 17", "ok"), answers);
    }

    @Test
    public void runtimePermissionsAreReportedAsGrantedOrDenied() {
        String[] phone = {"android.permission.READ_PHONE_STATE"};
        // One activity per result, granted first and then denied, so answers must read grant then
        // deny.
        for (int grant : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            Intent intent = new Intent(app, ALMLRuntimePermissionActivity.class).putExtra("runtimePermissions", phone)
                    .putExtra("runtimePermissionResponse", new RuntimePermissionResponse(new RuntimePermissionResponse.Listener() {
                        @Override
                        public void onGrant() {
                            answers.add("grant");
                        }

                        @Override
                        public void onDeny() {
                            answers.add("deny");
                        }
                    }));
            ALMLRuntimePermissionActivity activity = Robolectric.buildActivity(ALMLRuntimePermissionActivity.class, intent)
                    .setup().get();
            // The activity must have requested READ_PHONE_STATE before the result is fed back with
            // request code 1.
            assertEquals(phone[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            activity.onRequestPermissionsResult(1, phone, new int[]{grant});
        }
        assertEquals(List.of("grant", "deny"), answers);
    }
}
