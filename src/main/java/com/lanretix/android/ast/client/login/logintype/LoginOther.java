package com.lanretix.android.ast.client.login.logintype;

/** Pages for every other phone (another carrier, no SIM, a secondary user). */
public class LoginOther extends LoginType {
    @Override
    public String getPhoneType() {
        return "other";
    }
}
