/*
 * Handles links from the sign-in service by handing them to the aSTCore that LoginManager holds.
 * Both one-click entry points run through oneClickLogin, with the au variant sending no ID token,
 * while the update entry point calls updateToken. Each start call returns a result at once: a
 * nonzero code is reported right away, and a zero code leaves reporting to the callback. After a
 * successful login the callback stores the agreement, alias name and parent package and notifies
 * listeners before reporting OK. Every report is logged; only when an activity was given is a
 * toast shown and that activity finished.
 */
package com.lanretix.android.ast.client.scheme;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lanretix.android.ast.ASTaCore.aSTCore;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;
import com.lanretix.android.ast.ASTaCore.interfaces.GenericCallback;
import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.Util;
import com.lanretix.android.ast.client.auLoginManager;
import com.lanretix.android.ast.client.login.LoginManager;
import com.lanretix.android.ast.client.loginstatus.auIdAliasName;
import com.lanretix.android.ast.client.role.RoleFactory;

/**
 * One-click login from a link: the sign-in service's one-time token (ot), session key (sk) and
 * time stamp (ts) sign this app in; an update link (ut) replaces the ID's tokens. With an
 * activity the outcome is shown; without one (background) it is only logged.
 */
public class EasyLoginSchemeTask {

    public void startAuOneClickLogin(Activity activity, Context context, String ot, String sk, String ts) {
        // The au link has no ID token, so idt goes down as null; this is the only difference from
        // the ID variant below.
        oneClickLogin(activity, context, null, ot, sk, ts);
    }

    public void startAuIdOneClickLogin(Activity activity, Context context, String scheme, String idt, String ot,
                                       String sk, String ts) {
        oneClickLogin(activity, context, idt, ot, sk, ts);
    }

    public void startAuIdTokenUpdate(final Activity activity, final Context context, String scheme, String idt,
                                     String sk, String ts, String ut) {
        aSTCore core = LoginManager.getInstance().getASTCore();
        // The login flag is false here, so a successful update skips the agreement and alias steps
        // and only reports OK.
        aSTCoreResult started = core.updateToken(idt, sk, ts, ut, callback(activity, context, false));
        // A nonzero code from the start call is reported at once; a zero code leaves reporting to
        // the callback below.
        if (started.getCode() != 0) {
            report(activity, context, started);
        }
    }

    private void oneClickLogin(Activity activity, Context context, String idt, String ot, String sk, String ts) {
        aSTCore core = LoginManager.getInstance().getASTCore();
        // The login flag is true, so success also records the agreement, alias and parent package.
        aSTCoreResult started = core.oneClickLogin(idt, ot, sk, ts, callback(activity, context, true));
        if (started.getCode() != 0) {
            report(activity, context, started);
        }
    }

    /** After a login this app agrees to use the ID (kept as its alias) and its listeners hear of it. */
    private GenericCallback<Void> callback(final Activity activity, final Context context, final boolean login) {
        return new GenericCallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                if (login) {
                    // The agreement is keyed by this app's package name and set to true before the
                    // login state is read.
                    LoginManager.getInstance().getASTCore().setAccountLoginAgreement(context.getPackageName(), true);
                    aSTLoginInfo info = new aSTLoginInfo();
                    // The login state must be read into info first; its name then becomes the
                    // stored alias.
                    LoginManager.getInstance().getLoginState(context, info);
                    auIdAliasName.getInstance().setAliasName(context, info.getName());
                    // The alias's package is RoleFactory.getParentName: the stored parent if still
                    // valid, else the first first-priority parent whose provider exists, else this
                    // app.
                    auIdAliasName.getInstance().setPackageName(context, RoleFactory.getParentName(context));
                    auLoginManager.getInstance().notifyAppLogin();
                }
                // OK is reported for both login and update once their extra steps have run.
                report(activity, context, aSTCoreResult.OK);
            }

            @Override
            public void onFailure(aSTCoreResult result) {
                // The failure is stored on LoginManager as its last core result before it is
                // reported.
                LoginManager.getInstance().setLastASTCoreResult(result);
                report(activity, context, result);
            }
        };
    }

    private void report(Activity activity, Context context, aSTCoreResult result) {
        LogUtil.d("#debug#", "EasyLoginSchemeTask result = " + LoginManager.getResult(result));
        // Background callers pass a null activity: then only the log line is written, with no
        // toast and nothing finished.
        if (activity != null) {
            // Code 0 shows OK; any other code is turned into text by Util.getErrorForGAEasyLogin.
            Toast.makeText(context, result.getCode() == 0 ? "OK" : Util.getErrorForGAEasyLogin(result.getCode()),
                    Toast.LENGTH_SHORT).show();
            // The activity is finished after the toast whether the outcome was success or failure.
            activity.finish();
        }
    }
}
