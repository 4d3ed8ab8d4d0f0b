/*
 * Hosts the member registration flow. On first creation it puts the registration fragment into the
 * root container under a fixed tag, and after recreation it looks that fragment up again by the
 * same tag. The back key closes the whole screen through that fragment when a logged-in user is on
 * the first step, and otherwise falls back to the default back-stack handling.
 */
package com.lanretix.onezoo.view.login.new_member_registration;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.login.new_member_registration.member_registration.MemberRegistrationFragment;

public class MemberRegistrationActivity extends BaseActivity {

    public String choiceIconName = null;

    /**
     * Replaced by the restored instance on recreation, because this fresh instance is never
     * attached and its finish() would return early with no activity.
     */
    private MemberRegistrationFragment memberRegistrationFragment = new MemberRegistrationFragment();

    private static final String MEMBER_REGISTRATION_TAG = "member_registration";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, 0);
        setContentView(R.layout.activity_member_registration);
        if (savedInstanceState == null) {
            showFragment(memberRegistrationFragment);
        } else {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(MEMBER_REGISTRATION_TAG);
            if (restored instanceof MemberRegistrationFragment) {
                memberRegistrationFragment = (MemberRegistrationFragment) restored;
            }
        }
    }

    /**
     * フラグメントを表示する
     *
     * @param targetFragment フラグメント
     */
    private void showFragment(Fragment targetFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) return;
        fragmentManager
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.root, targetFragment, MEMBER_REGISTRATION_TAG)
                .commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            return;
        }

        boolean isLoggedIn = UserInfoSharedPreference.getInstance(getApplicationContext()).isLoggedIn();
        // The first fragment is itself on the back stack, so a count of 1 means the registration
        // step is showing and a logged-in user's back then closes the activity with its fade-out.
        // A count of 2, with the check step on top, pops back normally.
        if (manager.getBackStackEntryCount() < 2 && isLoggedIn) {
            memberRegistrationFragment.finish();
        } else {
            super.onBackPressed();
        }
    }
}
