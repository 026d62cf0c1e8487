/*
 * Turns Nearby message callbacks into edits of MixiNearbyFriendFragment's person list: a found
 * message is decoded into a NearbyPerson and added, and a lost one is decoded and removed. Both
 * edits are posted as Runnables to the fragment's main-thread handler, so they run there, and each
 * is followed by notifyDataSetChanged.
 */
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
        // A message whose content is not JSON with an id decodes to null and is dropped.
        if (person != null) {
            fragment.handler.post(new AddPersonTask(this, person));
        }
    }

    @Override
    public void onLost(Message message) {
        // Posted undecoded; the task decodes it and relies on NearbyPerson equality by id alone,
        // so a name change does not stop the removal.
        fragment.handler.post(new RemovePersonTask(this, message));
    }

    static class AddPersonTask implements Runnable {
        final NearbyMessageListener listener;
        final NearbyPerson person;

        AddPersonTask(NearbyMessageListener nearbymessagelistener, NearbyPerson nearbyperson) {
            listener = nearbymessagelistener;
            person = nearbyperson;
        }

        @Override
        public void run() {
            // ArrayList.add keeps repeats, so a person found twice appears twice.
            listener.fragment.persons.add(person);
            listener.fragment.adapter.notifyDataSetChanged();
        }
    }

    static class RemovePersonTask implements Runnable {
        final NearbyMessageListener listener;
        final Message message;

        RemovePersonTask(NearbyMessageListener nearbymessagelistener, Message message1) {
            listener = nearbymessagelistener;
            message = message1;
        }

        @Override
        public void run() {
            // remove(Object) drops only the first entry equal by id; an undecodable message gives
            // null, which matches nothing.
            listener.fragment.persons.remove(NearbyPerson.fromMessage(message));
            listener.fragment.adapter.notifyDataSetChanged();
        }
    }
}
