/*
 * Base for fragments hosted by ZooActivity; getParentActivity casts getActivity(), giving null
 * when detached.
 */
package com.lanretix.onezoo.view.zoo;

import androidx.fragment.app.Fragment;

public abstract class ZooCategoryBaseFragment extends Fragment {

    protected ZooActivity getParentActivity () {
        return (ZooActivity) getActivity();
    }

}
