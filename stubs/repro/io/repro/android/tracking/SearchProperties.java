/* Stand-in for Repro's SearchProperties (the SDK is not served). */
package io.repro.android.tracking;

public class SearchProperties {
    private String searchString;

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}
