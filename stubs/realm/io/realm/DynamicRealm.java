/* Stand-in for Realm's schema-level handle that a migration receives (Realm's native library does not load on this JVM). */
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
