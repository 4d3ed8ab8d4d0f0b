/* Stand-in for Realm's field attributes (Realm's native library does not load on this JVM). */
package io.realm;

public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
