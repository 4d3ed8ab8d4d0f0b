package com.lanretix.android.ast.client.login.oidc;

/** Whether the running login came in through an OIDC scheme link. */
public class OidcParam {
    private static OidcParam sInstance;
    private boolean mSchemaFromOidc;

    public static synchronized OidcParam getInstance() {
        if (sInstance == null) {
            sInstance = new OidcParam();
        }
        return sInstance;
    }

    public boolean isSchemaFromOidc() {
        return mSchemaFromOidc;
    }

    public void setSchemaFromOidc(boolean fromOidc) {
        mSchemaFromOidc = fromOidc;
    }
}
