package com.lanretix.android.ast.client.astmode;

import android.content.Context;

import com.lanretix.android.ast.auIdLogin;

/**
 * Whether the library is set to run its own core even where the ID settings app (ALML) is
 * present; kept in preferences, ALML_MODE (follow the device) until set.
 */
public class AstMode {
    private static final String PREFS = "astacore_mode";
    private static AstMode sInstance;

    public static synchronized AstMode getInstance() {
        if (sInstance == null) {
            sInstance = new AstMode();
        }
        return sInstance;
    }

    public auIdLogin.ASTMode getAstMode(Context context) {
        return auIdLogin.ASTMode.valueOf(context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("mode", auIdLogin.ASTMode.ALML_MODE.name()));
    }

    public void setAstMode(Context context, auIdLogin.ASTMode mode) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString("mode", mode.name()).apply();
    }
}
