/*
 * Login activity that hosts a LoginMyRequestFragment and, besides the parent's receivers, listens
 * on the local broadcast bus for "intent.action.LOGIN_START". When that broadcast arrives while
 * the activity is registered, the current login is finished with INTERRUPT_LOGIN.
 */
package com.lanretix.android.ast.client.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LoginMyRequestActivity extends LoginActivity {

  private BroadcastReceiver mInterruptLoginReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected LoginFragment createLoginFragment() {
    return LoginMyRequestFragment.newInstance();
  }

  @Override
  protected void registerReceiver() {
    super.registerReceiver();
    mInterruptLoginReceiver = new InterruptLoginReceiver();
    LocalBroadcastManager.getInstance(this).registerReceiver(mInterruptLoginReceiver,
        new IntentFilter("intent.action.LOGIN_START"));
  }

  @Override
  protected void unregisterReceiver() {
    super.unregisterReceiver();
    // The null check covers an unregister call made before registerReceiver has created the
    // receiver.
    if (mInterruptLoginReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(mInterruptLoginReceiver);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver();
  }

  @Override
  protected boolean needsWakeUpClient() {
    return false;
  }

  private class InterruptLoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The result uses the inherited client package name, request ID and login request, so the
      // caller gets INTERRUPT_LOGIN for the request that is in progress.
      if (action != null && action.equals("intent.action.LOGIN_START")) {
        finishLogin(new LoginRequestResult(mClientPackageName, mRequestID,
            mLoginRequest, LoginResult.INTERRUPT_LOGIN, true, null));
      }
    }
  }
}
