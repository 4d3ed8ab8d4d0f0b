/* Stand-in for the interface of Realm's generated proxies (Realm's native library does not load on this JVM); the stand-in makes no proxies. */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
