/*
 * Builds its screen in code, with no layout resource: a centred vertical column holding the
 * tutorial text and a start button. Pressing the button writes the completion to shared
 * preferences and then finishes, which returns to the activity that started it.
 */
package com.lanretix.onezoo.view.top.tutorial;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanretix.onezoo.model.local_data_source.shared_preferences.CompletedTutorialInfoSharedPreference;

/**
 * The app tutorial that MainActivity opens until it has been completed once. Its button records
 * the completion and goes back to the top screen.
 */
public class TutorialActivity extends AppCompatActivity {

    private static final String TUTORIAL_TEXT = "動物の動画を上下にスワイプして楽しもう。\n"
            + "タブを左右に切り替えると、いろいろなカテゴリの動画が見られます。";
    private static final String START_LABEL = "はじめる";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        TextView text = new TextView(this);
        text.setText(TUTORIAL_TEXT);
        text.setGravity(Gravity.CENTER);
        root.addView(text);

        Button startButton = new Button(this);
        startButton.setText(START_LABEL);
        // The completion is written before finish(). If the user leaves some other way, for
        // example with the back key, nothing is recorded, and MainActivity opens the tutorial
        // again next time.
        startButton.setOnClickListener(v -> {
            CompletedTutorialInfoSharedPreference.getInstance(this).completeTutorial();
            finish();
        });
        root.addView(startButton);

        setContentView(root);
    }
}
