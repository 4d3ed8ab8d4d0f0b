/*
 * Pairs an invitation type with its hash value and reports whether both are present.
 */
package com.lanretix.android.ast.ASTaCore.model;

import androidx.annotation.NonNull;

public class InvitationInfo {
	
    /** 招待タイプ */
    @NonNull
    public final String type;

    /** 招待HASH値 */
    @NonNull
    public final String hash;

    public InvitationInfo(@NonNull String type, @NonNull String hash) {
        this.type = type;
        this.hash = hash;
    }

    public boolean validate() {
        // Returns false if either field equals "". For example, type "a" with hash "" fails, while
        // any two non-empty strings pass, including ones that are only spaces.
        if (type.equals("")) {
            return false;
        } else if (hash.equals("")) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "type:" + type + ",hash:" + hash;
    }
}
