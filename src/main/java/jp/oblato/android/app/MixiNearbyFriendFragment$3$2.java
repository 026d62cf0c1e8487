package jp.oblato.android.app;

import com.google.android.gms.nearby.messages.Message;

class MixiNearbyFriendFragment$3$2 implements Runnable {
    final NearbyMessageListener listener;
    final Message message;

    MixiNearbyFriendFragment$3$2(NearbyMessageListener nearbymessagelistener, Message message1) {
        listener = nearbymessagelistener;
        message = message1;
    }

    @Override
    public void run() {
        // Removal relies on NearbyPerson.fromMessage giving an object equal to the stored one. If
        // none is equal, nothing is removed.
        listener.fragment.persons.remove(NearbyPerson.fromMessage(message));
        listener.fragment.adapter.notifyDataSetChanged();
    }
}
