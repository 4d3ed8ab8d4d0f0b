package com.lanretix.android.ast.client.command;

/** Options of a token request: how the user is to be authenticated, when set. */
public class GetTokenOption {
    public enum AuthType {
        AUTO(1),
        MANUAL(2);

        private final int value;

        AuthType(int value) {
            this.value = value;
        }

        public int getInt() {
            return value;
        }
    }

    public AuthType authType;

    public boolean hasAuthType() {
        return authType != null;
    }
}
