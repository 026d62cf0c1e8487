package jp.oblato.android.app;

import android.text.TextUtils;

class MixiNearbyFriendFragment$11 implements Runnable {
    final MixiNearbyFriendFragment fragment;
    final String taskName;

    MixiNearbyFriendFragment$11(MixiNearbyFriendFragment mixinearbyfriendfragment, String s) {
        fragment = mixinearbyfriendfragment;
        taskName = s;
    }

    @Override
    public void run() {
        // Only the search task starts work here; the UI is refreshed for every task name.
        if (TextUtils.equals(taskName, "search_nearby_task")) {
            fragment.runSearchNearbyTask();
        }
        fragment.updateUi();
    }
}
