/*
 * Checks what the Application does at start-up: Robolectric builds it from the manifest as
 * SettingsApplication, it sets Realm's default configuration to schema version 3 with
 * OneZooMigration, and the advertising ID that Adjust hands back equals the client ID kept in
 * ClientIdSharedPreference.
 */
package com.lanretix.onezoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.lanretix.onezoo.model.local_data_source.realm.OneZooMigration;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.ClientIdSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import io.realm.RealmConfiguration;

@RunWith(RobolectricTestRunner.class)
public class SettingsApplicationTest {

    @Test
    public void startsFromTheManifestWithRealmAtSchemaThreeAndStoresTheAdId() {
        final Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof SettingsApplication);

        final RealmConfiguration configuration = Realm.getDefaultConfiguration();
        assertEquals(3L, configuration.getSchemaVersion());
        assertTrue(configuration.getMigration() instanceof OneZooMigration);

        // A one-element array lets the lambda write the ID out, since a lambda may only capture
        // effectively final locals.
        final String[] handedOver = new String[1];
        Adjust.getGoogleAdId(application, id -> handedOver[0] = id);
        // Runs what is queued on the main looper, so a callback posted there has set the ID before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(handedOver[0]);
        assertEquals(handedOver[0], ClientIdSharedPreference.getInstance(application).readClientId());
    }
}
