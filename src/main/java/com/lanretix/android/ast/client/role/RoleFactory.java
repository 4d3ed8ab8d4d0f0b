package com.lanretix.android.ast.client.role;

import android.content.Context;

import com.lanretix.android.ast.client.Util;
import com.lanretix.android.ast.client.loginstatus.ParentStatus;

/**
 * Picks the parent package (the app whose core holds the login: a first-priority parent with the
 * library's provider, else this app itself) and the role this app plays towards it.
 */
public class RoleFactory {
    private static final String[] FIRST_PRIORITY_PARENTS = {"com.lanretix.market", "com.lanretix.cs.app001"};

    public static String getParentName(Context context) {
        String own = context.getPackageName();
        String parent = ParentStatus.getInstance().getParent(context);
        if (Util.isStringValid(parent) && (parent.equals(own) || Util.isContentProviderExist(context, parent))) {
            return parent;
        }
        for (String candidate : FIRST_PRIORITY_PARENTS) {
            if (Util.isContentProviderExist(context, candidate)) {
                return candidate;
            }
        }
        return own;
    }

    /**
     * Where the ID settings app holds the sign-in (not core, Util.isCore), the ALML role. Else this
     * app is the parent when the parent is itself; otherwise it is a child of that parent.
     */
    public static Role createRole(Context context, String clientId) {
        if (!Util.isCore(context)) {
            return new ALMLRole(context, clientId);
        }
        ParentStatus status = ParentStatus.getInstance();
        String parent = getParentName(context);
        status.setParent(context, parent);
        if (parent.equals(context.getPackageName())) {
            status.setRoleType(context, ParentStatus.RoleType.PARENT_SELF);
            return new ParentRole(context, false, false);
        }
        status.setRoleType(context, ParentStatus.RoleType.CHILD);
        return new ChildRole(context, false);
    }
}
