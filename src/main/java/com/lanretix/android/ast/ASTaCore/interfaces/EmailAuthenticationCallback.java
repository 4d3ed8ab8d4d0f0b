/*
 * A GenericCallback whose success value is an InvitationInfo.
 */
package com.lanretix.android.ast.ASTaCore.interfaces;

import com.lanretix.android.ast.ASTaCore.model.InvitationInfo;

public interface EmailAuthenticationCallback extends GenericCallback<InvitationInfo> {
}
