/*
 * Fragment base class that injects members in two phases through the activity-scoped injector.
 * Non-view members are injected in onCreate, and view members in onViewCreated once the view
 * exists.
 */
package fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.inject.RoboInjectors;

/**
 * メンバの注入を行う {@link Fragment} の基底クラス。
 */
public abstract class InjectingFragment extends Fragment {

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws if the fragment is not attached, so injection needs the host
        // activity to be present.
        RoboInjectors.getScopedInjector(requireActivity()).injectMembersWithoutViews(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RoboInjectors.getScopedInjector(requireActivity()).injectViewMembers(this);
    }
}
