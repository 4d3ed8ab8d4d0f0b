/*
 * Persists whether the terms were agreed and which terms version was agreed, as two independent
 * keys in the private appPref preferences file. Access goes through one lazily created shared
 * instance. Setting the agreement flag does not touch the stored version, and setting the version
 * does not touch the flag.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AgreementInfoSharedPreference implements IAgreementInfoSharedPreference {
    private static final String PREF_NAME = "appPref";
    private static final String KEY_AGREEMENT = "agreement";
    private static final String KEY_TERMS_VERSION = "terms_version";

    private Context appContext;
    /**
     * Created on the first getInstance call; later calls return this same object and ignore their
     * Context argument.
     */
    private static AgreementInfoSharedPreference agreementInfoSharedPreference;

    private AgreementInfoSharedPreference(Context context) {
        // Keeps the application context rather than the caller's context, so the long-lived
        // singleton does not hold on to an Activity.
        appContext = context.getApplicationContext();
    }

    public static AgreementInfoSharedPreference getInstance(Context context) {
        if (agreementInfoSharedPreference == null) {
            agreementInfoSharedPreference = new AgreementInfoSharedPreference(context);
        }
        return agreementInfoSharedPreference;
    }

    @Override
    public boolean isAgreedTerms() {
        // False until setAgreeTerms has run, because the key is absent on a fresh install.
        return getPreferences().getBoolean(KEY_AGREEMENT, false);
    }

    @Override
    public void setAgreeTerms() {
        getPreferences().edit().putBoolean(KEY_AGREEMENT, true).apply();
    }

    @Override
    public int getAgreedTermsVersion() {
        // Returns 0 when no version was ever stored, which cannot be told apart from a stored
        // version of 0.
        return getPreferences().getInt(KEY_TERMS_VERSION, 0);
    }

    @Override
    public void setAgreedTermsVersion(int version) {
        getPreferences().edit().putInt(KEY_TERMS_VERSION, version).apply();
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
