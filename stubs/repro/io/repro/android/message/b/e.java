/* Stand-in for the Repro SDK's in-app message value: its encoded id and its elements. */
package io.repro.android.message.b;

import java.util.List;

public class e {
    private final String encodedId;
    private final List<?> elements;

    public e(String encodedId, List<?> elements) {
        this.encodedId = encodedId;
        this.elements = elements;
    }

    public String a() {
        return encodedId;
    }

    public List<?> e() {
        return elements;
    }
}
