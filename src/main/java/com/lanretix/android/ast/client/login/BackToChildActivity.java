package com.lanretix.android.ast.client.login;

import android.app.Activity;
import android.os.Bundle;

/** Started in a child app after its login request was answered: brings its task to the front and closes. */
public class BackToChildActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
