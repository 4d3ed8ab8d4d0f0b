/*
 * Lists the zoos held by the parent ZooActivity's presenter and opens a zoo's top screen when one
 * is tapped. onCreateView casts the host to ZooActivity and caches it, and the tap and side menu
 * handlers both depend on that cached reference. Tapping a row gives the position to the
 * presenter, reads the current zoo data back, and replaces the root container with ZooTopFragment.
 * An isPaused flag set in onPause lets onResume tell a first resume from a return after a pause.
 */
package com.lanretix.onezoo.view.zoo.zoo_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.search.zoo_list.ZooListAdapter;
import com.lanretix.onezoo.view.zoo.ZooActivity;
import com.lanretix.onezoo.view.zoo.ZooTopFragment;

import io.repro.android.Repro;

public class ZooListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Cached in onCreateView and used by both click handlers.
     */
    private ZooActivity parentActivity;
    /**
     * Set in onPause and cleared in the next onResume.
     */
    private boolean isPaused = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast throws ClassCastException if the host is not a ZooActivity.
        parentActivity = (ZooActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_zoo_list, container, false);

        NavigationBar navigationBar = view.findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_zoo_list);
        navigationBar.setSideMenuBtn(this);

        parentActivity.setSideMenu();

        ListView listView = view.findViewById(R.id.list_view_zoo);
        // The adapter receives the presenter's zoo list directly.
        ZooListAdapter adapter = new ZooListAdapter(listView.getContext(), R.layout.item_zoo_list, parentActivity.getPresenter().getZooList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        GATracker.getInstance().sendScreenView("\u52d5\u7269\u5712\u4e00\u89a7");
        String loginStatus = UserInfoSharedPreference.getInstance(getContext()).getLoginStatus();
        GATracker.getInstance().sendEvent("\u3010other\u3011\u52d5\u7269\u5712\u4e00\u89a7",
                "\u52d5\u7269\u5712\u4e00\u89a7\u8868\u793a\u6642",
                loginStatus
        );

        // Screen-view analytics fire on every resume, but the Repro event only fires on a resume
        // that does not follow a pause, and the flag is reset for the next cycle.
        if (isPaused) {
            isPaused = false;
        } else {
            Repro.track("\u3010\u753b\u9762\u3011\u52d5\u7269\u5712\u4e00\u89a7");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }


    // --------------------
    // Listener
    // --------------------

    /**
     * 動物園一覧画面で cell がクリックされた時の処理
     *
     * @param parent cell が所属する ListView
     * @param view cell
     * @param position 押された cell の位置
     * @param id 押された cell の id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped position is passed to the presenter before the current zoo data is read from
        // it.
        parentActivity.getPresenter().setPosition(position);
        ZooModel zooModel = parentActivity.getPresenter().getCurrentZooData();

        GATracker.getInstance().sendEvent("\u3010click\u3011\u52d5\u7269\u5712\u4e00\u89a7",
                "\u52d5\u7269\u5712\u753b\u50cf\u3092\u30af\u30ea\u30c3\u30af",
                zooModel.getZooTopUrl()
        );

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.activity_slidein_right, R.anim.activity_slideout_left,
                R.anim.activity_slidein_left, R.anim.activity_slideout_right);
        // No back stack entry is added, so Back does not pop back to this list through this
        // transaction.
        transaction.replace(R.id.root, ZooTopFragment.newInstance(zooModel.getZooTopUrl(),
                zooModel.getZooId(), zooModel.getZooName())).commit();
    }


    /**
     * Only the navigation bar's side menu button registers this listener, so the view id is not
     * checked.
     */
    @Override
    public void onClick(View v) {
        GATracker.getInstance().sendEvent("\u3010click\u3011\u52d5\u7269\u5712\u4e00\u89a7",
                "\u30cf\u30f3\u30d0\u30fc\u30ac\u30fc\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc\u547c\u51fa"
        );

        parentActivity.openSideMenu();
    }
}
