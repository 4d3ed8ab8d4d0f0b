/*
 * Adds to BaseActivity a side menu that slides in inside the R.id.side_menu_fragment container
 * over a fading dark background. setSideMenu must run after the layout is set and before the menu
 * is opened, closed or refreshed, because it caches the container and both colors. Opening shows
 * or adds a SideMenuFragment under a fixed tag; closing removes it; the back button closes an open
 * menu before anything else. Login success and every resume fade the background back to
 * transparent, and startAuIdLogin sends users whose account is not registered to
 * AboutZooMemberActivity.
 */
package com.lanretix.onezoo.view.base;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.VoiceGuideSettingSharedPreference;
import com.lanretix.onezoo.view.about_zoo_member.AboutZooMemberActivity;
import com.lanretix.onezoo.view.side_menu.SideMenuFragment;

public abstract class SideMenuBaseActivity extends BaseActivity {

    public static final int REQUEST_LOGIN_STATE = 1;
    // サイドメニューのフラグメントタグ
    private static final String FRAGMENT_TAG_SIDEMENU = "fragment_tag_sidemenu";
    private FrameLayout sideMenuFrameLayout;
    private int transparentColor;
    private int transitionBlackColor;

    public void setSideMenu() {
        // The layout must contain a view with this id, or the cached container is null.
        sideMenuFrameLayout = findViewById(R.id.side_menu_fragment);
        transparentColor = getResources().getColor(android.R.color.transparent);
        transitionBlackColor = getResources().getColor(R.color.side_menu_background);
    }

    @Override
    public void onBackPressed() {
        // Only when no visible menu was closed: beacon detection is switched on before the default
        // back handling.
        if (!closeSideMenuIfExists()) {
            VoiceGuideSettingSharedPreference.getInstance(getApplicationContext()).writeShouldDetectBeacon(true);
            super.onBackPressed();
        }
    }

    // サイドメニューが開いている場合に閉じる
    protected boolean closeSideMenuIfExists() {
        Fragment sideMenu = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SIDEMENU);
        // A menu that exists but is hidden counts as closed, so back falls through to the default
        // handling.
        if (sideMenu != null && !sideMenu.isHidden()) {
            closeSideMenu();
            return true;
        }
        return false;
    }

    // サイドメニューを開く
    public void openSideMenu() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment sideMenu = fm.findFragmentByTag(FRAGMENT_TAG_SIDEMENU);
        // An existing tagged menu is shown again; otherwise a new one is added under the tag so
        // later lookups find it.
        if (sideMenu != null) {
            transaction.show(sideMenu);
        } else {
            sideMenu = new SideMenuFragment();
            transaction.add(R.id.side_menu_fragment, sideMenu, FRAGMENT_TAG_SIDEMENU);
        }
        // commit only schedules the transaction, so the transitions set below are in place when
        // the fragment appears.
        transaction.commit();

        TransitionSet set = new TransitionSet();
        Slide slide = new Slide();
        // START resolves to the left edge in left-to-right layouts and the right edge in
        // right-to-left ones.
        int start = GravityCompat.getAbsoluteGravity(GravityCompat.START, getResources().getConfiguration().getLayoutDirection());
        slide.setSlideEdge(start);
        set.addTransition(slide);
        sideMenu.setEnterTransition(set);
        sideMenu.setExitTransition(set);
        sideMenuFrameLayout.setVisibility(View.VISIBLE);
        visibleSideMenuBackGroundColor();
    }

    // サイドメニューを閉じる
    public void closeSideMenu() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment sideMenu = fm.findFragmentByTag(FRAGMENT_TAG_SIDEMENU);
        if (sideMenu != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            // The menu is removed rather than hidden, so the next open builds a new
            // SideMenuFragment; the container stays visible and only its background fades.
            transaction.remove(sideMenu);
            transaction.commit();
            inVisibleSideMenuBackGroundColor();
        }
    }

    public void refreshSideMenu() {
        // Fades the background to transparent without touching the menu fragment.
        inVisibleSideMenuBackGroundColor();
    }

    // サイドメニューボタン押下時
    public void onClickSideMenuBtn(View view) {
        openSideMenu();
    }

    @Override
    protected void onLoginSucceed() {
        // Runs the base hook, clears the background, then lets subclasses react through
        // onSwitchLoginStatus.
        super.onLoginSucceed();
        refreshSideMenu();
        onSwitchLoginStatus();
    }

    protected void onSwitchLoginStatus() {
    }

    @Override
    public void startAuIdLogin() {
        UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(getApplicationContext());
        // Users without a registered account go to AboutZooMemberActivity instead of the login;
        // the menu closes in both cases.
        if (!userInfo.isRegisteredOnezooAccount()) {
            Intent intent = new Intent(this, AboutZooMemberActivity.class);
            startActivity(intent);
        } else {
            super.startAuIdLogin();
        }
        closeSideMenu();
    }

    private void inVisibleSideMenuBackGroundColor() {
        // ofArgb interpolates each ARGB channel separately, with the animator's default duration.
        ValueAnimator valueAnimator = ValueAnimator.ofArgb(transitionBlackColor, transparentColor);
        valueAnimator.addUpdateListener((valueAnimator1 -> {
                    int animatedValue = (int) valueAnimator1.getAnimatedValue();
                    sideMenuFrameLayout.setBackgroundColor(animatedValue);
                })
        );
        valueAnimator.start();
    }

    private void visibleSideMenuBackGroundColor() {
        ValueAnimator valueAnimator = ValueAnimator.ofArgb(transparentColor, transitionBlackColor);
        valueAnimator.addUpdateListener((valueAnimator1 -> {
            int animatedValue = (int) valueAnimator1.getAnimatedValue();
            sideMenuFrameLayout.setBackgroundColor(animatedValue);
        }));
        valueAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fade on each resume writes to the cached container, so setSideMenu must already have
        // run.
        refreshSideMenu();
    }
}
