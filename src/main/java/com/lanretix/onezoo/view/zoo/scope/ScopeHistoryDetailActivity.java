/*
 * Hosts ScopeHistoryDetailFragment for one saved entry and passes the intent's extras to it as
 * arguments. ScopeHistoryActivity supplies the EXIF data and the file path under the two keys
 * declared here. The back button calls finish, which slides the screen out to the right.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityScopeHistoryDetailBinding;
import com.lanretix.onezoo.view.base.BaseActivity;

public class ScopeHistoryDetailActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * These must stay equal to the literal keys ScopeHistoryActivity puts into the intent.
     */
    public static final String SCOPE_HISTORY_DETAIL_EXIF = "SCOPE_HISTORY_DETAIL_EXIF";
    public static final String SCOPE_HISTORY_DETAIL_FILE = "SCOPE_HISTORY_DETAIL_FILE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_slidein_right, 0);

        ActivityScopeHistoryDetailBinding binding =
                DataBindingUtil.setContentView(this, R.layout.activity_scope_history_detail);

        binding.navigationBar.setTitle("保存履歴(最大200件)").setBackBtn(this);

        if(getIntent() != null) {
            // After recreation, the fragment manager restores the fragment already in the
            // container, so a new one is added only when none is found; this keeps a second copy
            // out.
            ScopeHistoryDetailFragment detailFragment = (ScopeHistoryDetailFragment) getSupportFragmentManager().findFragmentById(binding.containerLayout.getId());
            if (null == detailFragment) {
                detailFragment = new ScopeHistoryDetailFragment();
                detailFragment.setArguments(getIntent().getExtras());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(binding.containerLayout.getId(), detailFragment);
                transaction.commit();
            }
        } else {
            // Without an intent there are no arguments to pass, so the activity closes.
            finish();
        }

    }

    /**
     * Plays the slide-out animation that pairs with the slide-in started in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.activity_slideout_right);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

}
