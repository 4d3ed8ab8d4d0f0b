/*
 * Runs one login request inside a FragmentActivity. onCreate reads the request text, the
 * requesting package, the response binder and an optional orientation from intent extras. It then
 * adds the fragment from createLoginFragment with a copy of those extras and starts listening for
 * a local cancel broadcast. Every ending goes through finishLogin: the fragment's onFinishLogin,
 * back, cancel or a missing request. finishLogin answers through the LoginResponse, brings a
 * different requesting app forward and closes. mFinished makes the first ending the only one
 * reported.
 */
package com.lanretix.android.ast.client.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanretix.android.ast.client.LogUtil;

/**
 * Hosts the login screen (a LoginFragment) for one request that an app (this one or a child) sent
 * with its intent extras, and answers it through the request's LoginResponse. A cancel command
 * (local broadcast) ends it; starting it interrupts a running LoginMyRequestActivity.
 */
public class LoginActivity extends FragmentActivity implements LoginFragment.LoginFragmentListener {
    /**
     * Counter shared by all instances in the process; each fresh creation takes the next value,
     * for example 0 and then 1.
     */
    private static int sNextRequestId = 0;

    String mClientPackageName;
    int mRequestID;
    String mLoginRequest;
    private LoginResponse mLoginResponse;
    private boolean mFinished;
    private BroadcastReceiver mCancelReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mLoginRequest = intent.getStringExtra("loginRequest");
        mClientPackageName = intent.getStringExtra("loginClientPackageName");
        mLoginResponse = intent.getParcelableExtra("loginResponse");
        // A recreated activity, such as after rotation, keeps its id from the saved state instead
        // of drawing a new one, so its result still carries the id the fragment was given.
        mRequestID = savedInstanceState != null ? savedInstanceState.getInt("loginRequestID") : sNextRequestId++;
        if (intent.hasExtra("loginScreenOrientation")) {
            setRequestedOrientation(intent.getIntExtra("loginScreenOrientation", 0));
        }
        printParams();
        registerReceiver();
        // Only the exact LoginActivity class announces LOGIN_START; subclasses skip that
        // broadcast.
        if (getClass() == LoginActivity.class) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("intent.action.LOGIN_START"));
        }
        // Without a request text, the activity answers INVALID_VALUE at once and closes before any
        // fragment is added; the receiver registered above is removed in onDestroy.
        if (mLoginRequest == null) {
            finishLogin(new LoginRequestResult(mClientPackageName, mRequestID, null, LoginResult.INVALID_VALUE, true, null));
            return;
        }
        // After recreation, the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            // Passes a copy of the extras, so putting loginRequestID does not change the intent's
            // own extras.
            Bundle args = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            args.putInt("loginRequestID", mRequestID);
            LoginFragment fragment = createLoginFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("loginRequestID", mRequestID);
    }

    protected LoginFragment createLoginFragment() {
        return LoginAuIDFragment.newInstance();
    }

    protected void registerReceiver() {
        mCancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finishLogin(new LoginRequestResult(mClientPackageName, mRequestID, mLoginRequest,
                        LoginResult.CANCEL_REQUEST, true, null));
            }
        };
        // The cancel receiver answers CANCEL_REQUEST through finishLogin, and mFinished keeps it
        // from answering a login that has already ended.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCancelReceiver, new IntentFilter("intent.action.CANCEL_COMMAND"));
    }

    protected void unregisterReceiver() {
        if (mCancelReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCancelReceiver);
            mCancelReceiver = null;
        }
    }

    /** Whether the requesting app is brought back to the front after answering it. */
    protected boolean needsWakeUpClient() {
        return true;
    }

    @Override
    public void onFinishLogin(LoginRequestResult loginRequestResult) {
        finishLogin(loginRequestResult);
    }

    /** Answers the request once, wakes the requesting app up if it is another one, and closes. */
    void finishLogin(LoginRequestResult result) {
        // Guards against a second report, for example a cancel broadcast arriving after the
        // fragment finished.
        if (mFinished) {
            return;
        }
        mFinished = true;
        LogUtil.d("#debug#", "LoginActivity.finishLogin() " + result.loginRequest + " " + result.result);
        if (mLoginResponse != null) {
            // A null info becomes an empty Bundle, so the response always receives one.
            Bundle info = result.info == null ? new Bundle() : result.info;
            if (result.isSuccess()) {
                mLoginResponse.onSuccess(result.loginRequest, info);
            } else {
                // Errors carry the LoginResult's integer code rather than the enum itself.
                mLoginResponse.onError(result.loginRequest, result.result.getCode(), info);
            }
        }
        // Skipped when the requester is this same package or unknown; a subclass can turn it off
        // through needsWakeUpClient.
        if (needsWakeUpClient() && mClientPackageName != null && !mClientPackageName.equals(getPackageName())) {
            Intent wakeUp = new Intent().setClassName(mClientPackageName, BackToChildActivity.class.getName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A requester whose manifest lacks BackToChildActivity makes startActivity throw; the
            // exception is only passed to LogUtil and the closing continues.
            try {
                startActivity(wakeUp);
            } catch (RuntimeException e) {
                LogUtil.printStackTrace(e);
            }
        }
        // A result with finishActivity false leaves the screen open, yet later endings are still
        // ignored because mFinished is already set.
        if (result.finishActivity) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is reported as USER_CANCEL instead of running the default back handling.
        finishLogin(new LoginRequestResult(mClientPackageName, mRequestID, mLoginRequest, LoginResult.USER_CANCEL, true, null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    void printParams() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                LogUtil.d("#debug#", "LoginActivity extra " + key + " = " + extras.get(key));
            }
        }
    }
}
