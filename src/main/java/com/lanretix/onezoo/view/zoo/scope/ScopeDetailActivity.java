/*
 * Hosts a ScopeDetailFragment for one recognized animal. It copies the animal, zoo id, zoo name,
 * spot id and animal image URI from the starting intent into the fragment's arguments. The public
 * constants are the extra keys a starting intent must use. Entry and exit both use fade
 * animations, and the close button finishes the activity.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.net.Uri;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityScopeDetailBinding;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualAnnotaitonModel;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.view.base.BaseActivity;

public class ScopeDetailActivity extends BaseActivity {

    /**
     * Extra key for the serializable annotation model; the fragment receives the animal under
     * SCOPE_DETAIL_ANIMAL_ARG rather than this name.
     */
    public final static String SCOPE_DETAIL_ANIMAL_EXTRA = "SCOPE_DETAIL_ANIMAL_EXTRA";
    public final static String SCOPE_DETAIL_ZOO_ID = "SCOPE_DETAIL_ZOO_ID";
    public static final String SCOPE_DETAIL_ZOO_NAME = "SCOPE_DETAIL_ZOO_NAME";
    public static final String SCOPE_DETAIL_SPOT_ID = "SCOPE_DETAIL_SPOT_ID";
    public static final String SCOPE_DETAIL_ANIMAL_IMAGE_URI = "SCOPE_DETAIL_ANIMAL_IMAGE_URI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, 0);

        ActivityScopeDetailBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_scope_detail);

        StatusBarUtil.setStatusBarTransparent(this);

        if (getIntent() != null) {
            // A missing extra yields null, which is passed on to the fragment unchanged.
            AnimalIndividualAnnotaitonModel animalExtra = (AnimalIndividualAnnotaitonModel) getIntent().getSerializableExtra(SCOPE_DETAIL_ANIMAL_EXTRA);
            String zooId = getIntent().getStringExtra(SCOPE_DETAIL_ZOO_ID);
            String zooName = getIntent().getStringExtra(SCOPE_DETAIL_ZOO_NAME);
            String spotId = getIntent().getStringExtra(SCOPE_DETAIL_SPOT_ID);
            Uri animalImageUri = getIntent().getParcelableExtra(SCOPE_DETAIL_ANIMAL_IMAGE_URI);

            // After recreation, such as a rotation, the FragmentManager restores the fragment into
            // the container. A new one is therefore added only on first creation, which avoids
            // stacking a second copy.
            ScopeDetailFragment detailFragment = (ScopeDetailFragment) getSupportFragmentManager().findFragmentById(binding.containerLayout.getId());
            if (null == detailFragment) {
                detailFragment = new ScopeDetailFragment();
                Bundle bundle = new Bundle();
                // The other argument keys repeat the intent extra names as literal strings; only
                // the animal uses a different key.
                bundle.putSerializable("SCOPE_DETAIL_ANIMAL_ARG", animalExtra);
                bundle.putString("SCOPE_DETAIL_ZOO_ID", zooId);
                bundle.putString("SCOPE_DETAIL_ZOO_NAME", zooName);
                bundle.putString("SCOPE_DETAIL_SPOT_ID", spotId);
                bundle.putParcelable("SCOPE_DETAIL_ANIMAL_IMAGE_URI", animalImageUri);

                detailFragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(binding.containerLayout.getId(), detailFragment);
                transaction.commit();
            }
        } else {
            // Without an intent the screen closes at once, though the close button below is still
            // wired.
            finish();
        }

        binding.closeButton.setOnClickListener(view -> finish());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_fadeout);
    }
}
