/* Stand-in for Realm's list field type (Realm's native library does not load on this JVM): a plain list. */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        if (objects != null) {
            addAll(Arrays.asList(objects));
        }
    }
}
