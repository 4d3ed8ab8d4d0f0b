/*
 * Holds one ID's login details as the core reports them: a name, a login date, a login state from
 * NO_INIT to NO_LOGIN, a service type and a root package. All of them are replaced together by
 * set.
 */
package com.lanretix.android.ast.ASTaCore;

import java.util.Date;

/** The active ID's login information, filled in by aSTCore. */
public class aSTLoginInfo {
    public static final int NO_INIT = 0;
    public static final int USER_LOGIN = 1;
    public static final int ID_LOGIN = 2;
    public static final int FULL_LOGIN = 3;
    public static final int LOGGING = 4;
    public static final int NO_LOGIN = 5;
    public static final int SERVICE_TYPE_AUID = 0;
    public static final int SERVICE_TYPE_WOWID = 1;

    private String name;
    private Date loginDate;
    /**
     * A fresh instance reads as NO_INIT with the AUID service type until set is called; name, date
     * and root package stay null.
     */
    private int loginState = NO_INIT;
    private int serviceType = SERVICE_TYPE_AUID;
    private String rootApplicationPackageName;

    public aSTLoginInfo() {
    }

    /** Copies the fields of another instance (the core fills the caller's object this way). */
    public void set(String name, Date loginDate, int loginState, int serviceType, String rootPackage) {
        this.name = name;
        this.loginDate = loginDate;
        // The state is stored as given; nothing checks it against the constants above.
        this.loginState = loginState;
        this.serviceType = serviceType;
        this.rootApplicationPackageName = rootPackage;
    }

    public String getName() {
        return name;
    }

    public Date getLoginDate() {
        return loginDate;
    }

    public int getLoginState() {
        return loginState;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getRootApplicationPackageName() {
        return rootApplicationPackageName;
    }
}
