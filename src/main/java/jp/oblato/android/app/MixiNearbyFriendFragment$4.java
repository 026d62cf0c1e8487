package jp.oblato.android.app;

class MixiNearbyFriendFragment$4 implements Runnable {
    final MixiNearbyFriendFragment fragment;

    MixiNearbyFriendFragment$4(MixiNearbyFriendFragment mixinearbyfriendfragment) {
        fragment = mixinearbyfriendfragment;
    }

    @Override
    public void run() {
        // Empties the adapter's list of nearby people.
        fragment.adapter.clear();
    }
}
