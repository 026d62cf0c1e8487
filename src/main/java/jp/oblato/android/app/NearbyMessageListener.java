package jp.oblato.android.app;

import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;

/**
 * Hears the people nearby for MixiNearbyFriendFragment; its list changes on the main thread.
 */
class NearbyMessageListener extends MessageListener {
    final MixiNearbyFriendFragment fragment;

    NearbyMessageListener(MixiNearbyFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFound(Message message) {
        NearbyPerson person = NearbyPerson.fromMessage(message);
        if (person != null) {
            fragment.handler.post(new MixiNearbyFriendFragment$3$1(this, person));
        }
    }

    @Override
    public void onLost(Message message) {
        fragment.handler.post(new MixiNearbyFriendFragment$3$2(this, message));
    }
}
