/* Stand-in for Realm's model marker interface (Realm's native library does not load on this JVM). */
package io.realm;

public interface RealmModel {
}
