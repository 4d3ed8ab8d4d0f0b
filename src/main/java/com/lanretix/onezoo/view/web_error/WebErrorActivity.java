package com.lanretix.onezoo.view.web_error;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when a web page of the app fails to load. The int extra ERROR_CODE is the WebViewClient
 * error code (negative) or the HTTP status; the button goes back to the page's screen.
 */
public class WebErrorActivity extends AppCompatActivity {

    public static final String KEY_ERROR_CODE = "ERROR_CODE";

    private static final String MESSAGE = "ページを表示できませんでした。\n通信環境をご確認のうえ、再度お試しください。\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int errorCode = getIntent().getIntExtra(KEY_ERROR_CODE, 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        TextView message = new TextView(this);
        // The code follows the message, e.g. "...お試しください。\n(-2)".
        message.setText(MESSAGE + "(" + errorCode + ")");
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        Button closeButton = new Button(this);
        closeButton.setText(android.R.string.ok);
        closeButton.setOnClickListener(v -> finish());
        root.addView(closeButton);

        setContentView(root);
    }
}
