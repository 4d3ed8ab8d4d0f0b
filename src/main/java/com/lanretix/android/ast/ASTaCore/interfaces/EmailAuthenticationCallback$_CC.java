/*
 * Static helper that casts a generic Object to InvitationInfo and passes it to the callback's
 * typed onSuccess.
 */
package com.lanretix.android.ast.ASTaCore.interfaces;

import com.lanretix.android.ast.ASTaCore.model.InvitationInfo;

public final class EmailAuthenticationCallback$_CC {
    public static void $default$onSuccess(EmailAuthenticationCallback _this, Object obj) {
        _this.onSuccess((InvitationInfo) obj);
    }
}
