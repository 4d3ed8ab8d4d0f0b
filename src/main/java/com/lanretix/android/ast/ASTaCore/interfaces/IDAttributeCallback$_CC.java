/*
 * Static helper that casts an Object to String and forwards it to the callback's onSuccess.
 */
package com.lanretix.android.ast.ASTaCore.interfaces;

public final class IDAttributeCallback$_CC {
    public static void $default$onSuccess(IDAttributeCallback _this, Object obj) {
        _this.onSuccess((String) obj);
    }
}
