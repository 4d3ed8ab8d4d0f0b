package com.lanretix.android.ast.ASTaCore.internal;

/** Constants of the core. */
class aSTConstants {
    /** The deep-link activities that the provider enables on login and disables on logout. */
    static final String[] DEEP_LINK_ACTIVITIES = {
            "com.lanretix.android.ast.client.scheme.EasyLoginSchemeActivity",
            "com.lanretix.android.ast.client.scheme.AuIdSettingAndPasswordChangeSchemeActivity",
    };
}
