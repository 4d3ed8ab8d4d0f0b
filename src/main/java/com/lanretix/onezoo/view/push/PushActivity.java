package com.lanretix.onezoo.view.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanretix.onezoo.view.splash.LaunchActivity;

/**
 * Opened from a push notification that PushService posted (String extra "repro"): it hands the
 * message on to the app's start and finishes.
 */
public class PushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LaunchActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
