/*
 * Generic single-method callback whose get() returns a value of type T.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

public interface SharedPreferenceSupplier<T> {
    T get();
}
