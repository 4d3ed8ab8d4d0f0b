package com.lanretix.android.ast.client.login.logintype;

/** Pages for the carrier's own phones used by their owner. */
public class LoginAu extends LoginType {
    @Override
    public String getPhoneType() {
        return "au";
    }
}
