/*
 * Drives the library's content provider through a ContentResolver. Robolectric registers the
 * provider under AUTHORITY before each test, and each test then starts from a logged-out state.
 * Requests go through resolver.call, with a method name, a string argument and int or boolean
 * extras, or through update on the m18 path. Answers come back as a Bundle read under
 * KEY_GET_VERSION or rs1, or as an update count. The tests compare those values with
 * aSTLibrary.VERSION or with aSTCoreResult codes.
 */
package com.lanretix.android.ast.ASTaCore.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLibrary;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** Another app talks to this app's provider, as aSTProviderClient does in that app. */
@RunWith(RobolectricTestRunner.class)
public class aSTContentProviderTest {
    /**
     * Must be the same authority the provider is registered under in setUp; every Uri in these
     * tests is built from it.
     */
    private static final String AUTHORITY = "com.lanretix.onezoo.aSTContentProvider";
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Without this registration, resolver calls for this authority would reach no provider.
        Robolectric.setupContentProvider(aSTContentProvider.class, AUTHORITY);
        resolver = context.getContentResolver();
        // Logging this package out first means no test sees a login saved by an earlier one. The
        // logout test checks that this call leaves the state NO_INIT.
        aSTProviderClient.logout(context, context.getPackageName());
    }

    @Test
    public void answersTheVersionAndTheLibraryInfo() {
        Bundle extras = new Bundle();
        // The version call sends rq1 = 3 in its extras and reads the answer as a parcelable under
        // KEY_GET_VERSION.
        extras.putInt("rq1", 3);
        Bundle version = resolver.call(Uri.parse("content://" + AUTHORITY), "METHOD_GET_VERSION", null, extras);

        aSTLibrary.Info info = version.getParcelable("KEY_GET_VERSION");
        assertEquals(aSTLibrary.VERSION, info.version);
        // The same version must also come back when the client goes through the provider for this
        // app's own package.
        assertEquals(aSTLibrary.VERSION, new aSTProviderClient(context).getTargetAstInfo(context.getPackageName()).version);
    }

    @Test
    public void keepsTheLoginAnotherAppSavesAndForgetsItOnLogout() {
        String pkg = context.getPackageName();
        aSTLoginInfo saved = new aSTLoginInfo();
        // A login with state ID_LOGIN for the AUID service, saved under this package's name.
        saved.set("zoo.keeper@example.jp", new Date(1000L), aSTLoginInfo.ID_LOGIN, aSTLoginInfo.SERVICE_TYPE_AUID, pkg);

        // The save goes through the client instance and the read goes through the static
        // loadLoginInfo. The name and state must survive the round trip.
        assertEquals(aSTCoreResult.OK, new aSTProviderClient(context).saveLoginInfo(pkg, saved));
        aSTLoginInfo loaded = new aSTLoginInfo();
        assertEquals(aSTCoreResult.OK, aSTProviderClient.loadLoginInfo(context, pkg, loaded));
        assertEquals("zoo.keeper@example.jp", loaded.getName());
        assertEquals(aSTLoginInfo.ID_LOGIN, loaded.getLoginState());

        Uri deleteToken = Uri.parse("content://" + AUTHORITY + "/m18");
        // While the login is kept, an update on m18 with selection "com.example.child" changes 0
        // rows. After logout the same update returns the CHANGE_PARENTS code.
        assertEquals(0, resolver.update(deleteToken, new ContentValues(), "com.example.child", null));

        aSTProviderClient.logout(context, pkg);
        assertEquals(aSTCoreResult.CHANGE_PARENTS.getCode(), resolver.update(deleteToken, new ContentValues(), "com.example.child", null));
        aSTLoginInfo after = new aSTLoginInfo();
        aSTProviderClient.loadLoginInfo(context, pkg, after);
        assertNull(after.getName());
        assertEquals(aSTLoginInfo.NO_INIT, after.getLoginState());
    }

    @Test
    public void refusesAStrictSaveForAnotherServiceAndUnknownMethods() {
        Bundle extras = new Bundle();
        extras.putInt("rq1", 4);
        extras.putInt("rq3", aSTLoginInfo.SERVICE_TYPE_AUID);
        extras.putBoolean("rq4", true);
        Uri base = Uri.parse("content://" + AUTHORITY);
        // A login serialised as JSON with service 0, passed as the call's string argument to m3.
        String login = "{\"name\":\"a@example.jp\",\"state\":2,\"date\":1,\"service\":0}";
        // With rq3 set to AUID and rq4 true, m3 answers 0 under rs1. Switching only rq3 to WOWID
        // turns the same call into SERVICE_MISMATCH.
        assertEquals(0, resolver.call(base, "m3", login, extras).getInt("rs1"));

        extras.putInt("rq3", aSTLoginInfo.SERVICE_TYPE_WOWID);
        assertEquals(aSTCoreResult.SERVICE_MISMATCH.getCode(), resolver.call(base, "m3", login, extras).getInt("rs1"));
        // m5 answers 0 for the name just saved and NO_LOGIN_INFO for a name that was never saved.
        assertEquals(0, resolver.call(base, "m5", "a@example.jp", extras).getInt("rs1"));
        assertEquals(aSTCoreResult.NO_LOGIN_INFO.getCode(), resolver.call(base, "m5", "b@example.jp", extras).getInt("rs1"));
        try {
            // If the call returns instead of throwing, the AssertionError on the next line fails
            // the test.
            resolver.call(base, "m99", null, extras);
            throw new AssertionError("unknown method accepted");
        } catch (UnsupportedOperationException expected) {
            // the provider knows only its methods
        }
    }
}
