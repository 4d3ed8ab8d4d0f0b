/*
 * Shows a thank-you dialog screen that offers to register one animal as the user's friend.
 * onCreate reads the animal and zoo details from the Intent extras and sends taps on all three
 * image buttons to onClick. Tapping add-friend locks the button, shows the progress view and calls
 * registerAnimalFriend. That method logs analytics, checks login and sends an asynchronous
 * registration. Its callback either bumps the cached friend count and closes the screen, or shows
 * a numbered error dialog and unlocks the button.
 */
package com.lanretix.onezoo.view.common.view_movie.view_nikukyuu.like_button.thanks_heart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityThanksHeartBinding;
import com.lanretix.onezoo.model.local_data_source.FriendCountManager;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.view.base.BaseActivity;

import io.repro.android.Repro;

public class ThanksHeartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only animalNameId reaches the server; the three name fields below are used only to build the
     * analytics label.
     */
    private String animalNameId;
    private String zooName;
    private String animalTypeName;
    private String animalName;
    private View progressView;

    // Intent Key
    public static final String KEY_THANKS_HEART_ANIMAL_NAME_ID = "KEY_THANKS_HEART_ANIMAL_NAME_ID";
    public static final String KEY_THANKS_HEART_ZOO_NAME = "KEY_THANKS_HEART_ZOO_NAME";
    public static final String KEY_THANKS_HEART_ANIMAL_NAME = "KEY_THANKS_HEART_ANIMAL_NAME";
    public static final String KEY_THANKS_HEART_ANIMAL_TYPE_NAME = "KEY_THANKS_HEART_ANIMAL_TYPE_NAME";
    public static final String KEY_THANKS_HEART_ANIMAL_TYPE_ID = "KEY_THANKS_HEART_ANIMAL_TYPE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);

        ActivityThanksHeartBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_thanks_heart);

        // Fade-in on entry, paired with the fade-out set in onPause so the screen fades both ways.
        overridePendingTransition(R.anim.activity_fadein, 0);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so a missing name shows up as "null" in
        // the analytics label.
        animalNameId = intent.getStringExtra(KEY_THANKS_HEART_ANIMAL_NAME_ID);
        zooName = intent.getStringExtra(KEY_THANKS_HEART_ZOO_NAME);
        animalTypeName = intent.getStringExtra(KEY_THANKS_HEART_ANIMAL_TYPE_NAME);
        animalName = intent.getStringExtra(KEY_THANKS_HEART_ANIMAL_NAME);

        binding.thanksHeartDialog.setImageResource(R.drawable.thanks_heart);
        binding.addFriendButton.setImageResource(R.drawable.orange_frame_button);
        binding.addFriendButton.setOnClickListener(this);
        binding.laterButton.setImageResource(R.drawable.later_button);
        binding.laterButton.setOnClickListener(this);
        binding.closeButton.setImageResource(R.drawable.button_close);
        binding.closeButton.setOnClickListener(this);
        progressView = binding.progressBar;
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_fadeout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_friend_button:
                ((ImageButton) findViewById(R.id.add_friend_button)).setEnabled(false);
                progressView.setVisibility(View.VISIBLE);
                registerAnimalFriend();
                break;
            case R.id.close_button:
            case R.id.later_button:
                finish();
                break;
        }
    }
    /**
     * Called only from the registration callback. It re-enables add-friend so the user can retry
     * after dismissing the error.
     */
    private void showErrorCodeDialog(String code) {
        CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), code);
        ((ImageButton) findViewById(R.id.add_friend_button)).setEnabled(true);
    }

    private void registerAnimalFriend() {
        // The label joins the names with hyphens; for zoo "A", animal "B" and type "C" it is
        // "A-B-C".
        GATracker.getInstance().sendEvent("【click】動物個体詳細", "ともだちになるをクリック", zooName + "-" + animalName + "-" + animalTypeName);
        Repro.track("【タップ】ともだちになる");
        final UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(getApplicationContext());
        // A logged-out user gets no request and no message; the UI is just reset to its state
        // before the tap.
        if (!userInfo.isLoggedIn()) {
            progressView.setVisibility(View.GONE);
            ((ImageButton) findViewById(R.id.add_friend_button)).setEnabled(true);
            return;
        }
        final FriendCountManager friendCountCache = FriendCountManager.getInstance(this);
        String userId = userInfo.readUserId();
        final ThanksHeartActivity activity = this;

        // ★ともだち登録★
        AnimalApiClient.getInstance().registerFriend(userId, animalNameId, (response, status) -> {
            // The progress view is hidden first, so it disappears whatever the status turns out to
            // be.
            activity.progressView.setVisibility(View.GONE);

            switch (status) {
                case Success:
                    // ともだち数カウントアップ
                    friendCountCache.incrementFriendCount();
                    // このダイアログ（アクティビィティ）を閉じる
                    activity.finish();
                    break;
                case DecodingFailed:
                    // 220:共通のレスポンスdecode失敗
                    activity.showErrorCodeDialog("220");
                    break;
                default:
                    // 120:ともだち（個体応援）登録失敗
                    activity.showErrorCodeDialog("120");
                    break;
            }
        }, this);
    }

}
