/*
 * Contract for checking and setting a tutorial completion flag.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

public interface ICompletedTutorialInfoSharedPreference {
    boolean isCompletedTutorial();
    void completeTutorial();
}
