/*
 * Hosts the user-info editing flow in one container, starting with UserInfoEditingFragment under a
 * fixed tag. On a fresh start that fragment is added with a back stack entry. After recreation,
 * the restored instance is looked up by the tag so the field points at the fragment actually
 * shown. onBackPressed closes the activity through that fragment when a logged-in user is on the
 * first screen; otherwise it uses the default back handling.
 */
package com.lanretix.onezoo.view.login.user_info_editing;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.login.user_info_editing.user_info_editing.UserInfoEditingFragment;

public class UserInfoEditingActivity extends BaseActivity {

    /**
     * Created in the constructor, or taken from the restored fragments, so onBackPressed can close
     * the activity through the shown instance.
     */
    UserInfoEditingFragment userInfoEditingFragment;

    private static final String USER_INFO_EDITING_TAG = "user_info_editing";

    public UserInfoEditingActivity() {
        // A new instance is built for every activity object. On recreation it is replaced in
        // onCreate by the restored one and is never shown.
        userInfoEditingFragment = UserInfoEditingFragment.newInstance();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, 0);
        setContentView(R.layout.activity_member_registration);
        // The fragment is added only on a fresh start; after recreation the FragmentManager has
        // already restored it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(userInfoEditingFragment);
        } else {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(USER_INFO_EDITING_TAG);
            if (restored instanceof UserInfoEditingFragment) {
                userInfoEditingFragment = (UserInfoEditingFragment) restored;
            }
        }
    }

    private void showFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null){
            return;
        }

        // Even the first fragment gets a back stack entry. The count is therefore 1 on the editing
        // screen and 2 once the check screen is pushed, which the "< 2" test in onBackPressed
        // relies on.
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.root, fragment, USER_INFO_EDITING_TAG)
                .commit();
    }

    /**
     * 「戻る」ボタンが押された際の処理を行います。ログイン済みで最初の画面の場合は、アクティビティを終了します。
     */
    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null){
            return;
        }
        UserInfoSharedPreference sharedPreference = UserInfoSharedPreference.getInstance(getApplicationContext());
        boolean isRegistered = sharedPreference.isLoggedIn();

        // For example, a logged-in user on the first screen (count 1) leaves through the
        // fragment's finish with a fade-out. A user who is not logged in, or anyone deeper in the
        // stack, gets the default behaviour, which pops the top entry.
        if (fragmentManager.getBackStackEntryCount() < 2 && isRegistered) {
            userInfoEditingFragment.finish();
        } else {
            super.onBackPressed();
        }
    }


}
