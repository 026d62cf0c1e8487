package jp.oblato.android.app;

class MixiNearbyFriendFragment$3$1 implements Runnable {
    final NearbyMessageListener listener;
    final NearbyPerson person;

    MixiNearbyFriendFragment$3$1(NearbyMessageListener nearbymessagelistener, NearbyPerson nearbyperson) {
        listener = nearbymessagelistener;
        person = nearbyperson;
    }

    @Override
    public void run() {
        // The list is changed and the adapter notified in the same run, so the grid never shows a
        // stale list.
        listener.fragment.persons.add(person);
        listener.fragment.adapter.notifyDataSetChanged();
    }
}
