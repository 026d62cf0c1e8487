/*
 * Hosts a MixiNearbyFriendFragment under a toolbar and relays the result of request 1001 to it. On
 * OK the fragment's "search_nearby_task" state is flipped between on and off, on cancel the
 * fragment is told the resolution was cancelled, and any other result shows an error toast and is
 * logged with its code.
 */
package jp.oblato.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;

public class MixiNearbyFriendConnectActivity extends BaseActivity {

    private static final String TAG = MixiNearbyFriendConnectActivity.class.getSimpleName();
    private MixiNearbyFriendFragment fragment;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixi_nearby_connect_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking the fragment up by tag first reuses the instance the fragment manager restored,
        // so recreation does not add a second copy.
        fragment = (MixiNearbyFriendFragment) fragmentManager.findFragmentByTag("mixi_nearby_fragment");
        if (fragment == null) {
            fragment = new MixiNearbyFriendFragment();
            fragmentManager.beginTransaction().add(R.id.container, fragment, "mixi_nearby_fragment").commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every request code before the result is examined.
        this.fragment.resolvingError = false;
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    // Flips the state, e.g. "task_search_nearby_on" becomes
                    // "task_search_nearby_off"; any other value is left unchanged.
                    String task = this.fragment.getTaskState("search_nearby_task");
                    if (TextUtils.equals(task, "task_search_nearby_on")) {
                        this.fragment.setTaskState("search_nearby_task", "task_search_nearby_off");
                    } else if (TextUtils.equals(task, "task_search_nearby_off")) {
                        this.fragment.setTaskState("search_nearby_task", "task_search_nearby_on");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    fragment.onResolutionCanceled();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.unknown_error),
                            Toast.LENGTH_LONG).show();
                    Log.e(TAG, "Error occurred while processing for Nearby permissions: errorCode = " + resultCode);
                }
                break;
            default:
                break;
        }
    }
}
