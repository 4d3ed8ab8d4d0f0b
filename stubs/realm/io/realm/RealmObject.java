/* Stand-in for Realm's object base class (Realm's native library does not load on this JVM). */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
