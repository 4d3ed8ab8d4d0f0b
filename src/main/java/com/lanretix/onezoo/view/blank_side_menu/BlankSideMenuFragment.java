/*
 * Shows a screen with the fragment_error_sidemenu layout, whose navigation bar offers only a
 * side-menu button that opens the host activity's side menu. onCreateView keeps the host activity,
 * makes this fragment the button's listener and has the host set up its menu. onClick then calls
 * openSideMenu on that kept activity.
 */
package com.lanretix.onezoo.view.blank_side_menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.base.SideMenuBaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;

public class BlankSideMenuFragment extends Fragment implements View.OnClickListener {

    private SideMenuBaseActivity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails if the host is not a SideMenuBaseActivity; onClick relies on this field
        // being set here.
        parentActivity = (SideMenuBaseActivity)getActivity();


        View layout = inflater.inflate(R.layout.fragment_error_sidemenu, container, false);
        NavigationBar navigationBar = layout.findViewById(R.id.navigationBar);
        navigationBar.setSideMenuBtn(this);

        parentActivity.setSideMenu();

        return layout;
    }

    @Override
    public void onClick(View view) {
        parentActivity.openSideMenu();
    }
}
