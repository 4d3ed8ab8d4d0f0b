/*
 * Holds a captcha id together with the answer given for it, and checks that both values are filled
 * in.
 */
package com.lanretix.android.ast.ASTaCore.model;

import androidx.annotation.NonNull;

public class CaptchaAnswer {
	
    /** ID */
    public final String id;

    /** Answer */
    public final String answer;

    public CaptchaAnswer(@NonNull String id, @NonNull String answer) {
        this.id = id;
        this.answer = answer;
    }

    public boolean validate() {
        // Returns false as soon as either field is the empty string. Whitespace-only values still
        // count as valid, because only an exact "" match is rejected.
        if (id.equals("")) {
            return false;
        } else if (answer.equals("")) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ID:" + id + ",answer:" + answer;
    }
}
