/*
 * Contract for reading and recording terms agreement together with the agreed terms version
 * number.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

public interface IAgreementInfoSharedPreference {
    boolean isAgreedTerms();
    void setAgreeTerms();
    int getAgreedTermsVersion();
    void setAgreedTermsVersion(int version);
}
