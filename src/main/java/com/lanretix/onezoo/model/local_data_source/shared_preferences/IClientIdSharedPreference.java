/*
 * Contract for storing and retrieving a single client id string.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

public interface IClientIdSharedPreference {
    void writeClientId(String clientId);
    String readClientId();
}
