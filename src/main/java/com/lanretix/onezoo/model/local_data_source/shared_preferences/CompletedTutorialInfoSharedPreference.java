/*
 * Records a one-way tutorial-completed flag under the key tutorial in the private appPref file,
 * through a lazily created singleton. The flag starts false, and completeTutorial only ever sets
 * it to true; no method here clears it.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class CompletedTutorialInfoSharedPreference implements ICompletedTutorialInfoSharedPreference {
    private static final String PREF_NAME = "appPref";
    private static final String KEY_COMPLETED_TUTORIAL_INFO = "tutorial";

    private Context appContext;
    private static CompletedTutorialInfoSharedPreference tutorialInfoPreference;

    private CompletedTutorialInfoSharedPreference(Context context) {
        // Application context only, so the singleton does not keep an Activity alive.
        appContext = context.getApplicationContext();
    }

    public static CompletedTutorialInfoSharedPreference getInstance(Context context){
        if (tutorialInfoPreference == null) {
            tutorialInfoPreference = new CompletedTutorialInfoSharedPreference(context);
        }
        return tutorialInfoPreference;
    }

    @Override
    public boolean isCompletedTutorial() {
        // False on a fresh install, because the key is absent.
        return getPreferences().getBoolean(KEY_COMPLETED_TUTORIAL_INFO, false);
    }

    @Override
    public void completeTutorial(){
        // Writing true again after completion is harmless; the stored value stays true.
        getPreferences().edit().putBoolean(KEY_COMPLETED_TUTORIAL_INFO, true).apply();
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
