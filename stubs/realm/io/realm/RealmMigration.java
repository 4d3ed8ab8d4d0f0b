/* Stand-in for Realm's migration callback (Realm's native library does not load on this JVM). */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
