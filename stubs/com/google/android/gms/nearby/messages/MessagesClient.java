// Stand-in for Google Nearby Messages' MessagesClient (play-services-nearby, not served; Nearby is a device radio
// service): each client is one device, and the devices nearby are the other clients of this process; a message one
// publishes is found by the others' subscriptions, until it is withdrawn.
package com.google.android.gms.nearby.messages;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessagesClient {

    private static final Map<MessagesClient, Set<Message>> PUBLISHED = new LinkedHashMap<>();
    private static final Map<MessageListener, MessagesClient> SUBSCRIBED = new LinkedHashMap<>();

    public Task<Void> publish(Message message) {
        for (MessageListener l : othersListening(message, true)) {
            l.onFound(message);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unpublish(Message message) {
        for (MessageListener l : othersListening(message, false)) {
            l.onLost(message);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> subscribe(MessageListener listener) {
        List<Message> heard = new ArrayList<>();
        synchronized (MessagesClient.class) {
            SUBSCRIBED.put(listener, this);
            for (Map.Entry<MessagesClient, Set<Message>> e : PUBLISHED.entrySet()) {
                if (e.getKey() != this) {
                    heard.addAll(e.getValue());
                }
            }
        }
        for (Message m : heard) {
            listener.onFound(m);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribe(MessageListener listener) {
        synchronized (MessagesClient.class) {
            SUBSCRIBED.remove(listener);
        }
        return Tasks.forResult(null);
    }

    /** Adds or removes this device's message; the listeners of the other devices that then hear of the change. */
    private List<MessageListener> othersListening(Message message, boolean add) {
        List<MessageListener> others = new ArrayList<>();
        synchronized (MessagesClient.class) {
            Set<Message> mine = PUBLISHED.computeIfAbsent(this, c -> new LinkedHashSet<>());
            if (add ? !mine.add(message) : !mine.remove(message)) {
                return others;
            }
            if (mine.isEmpty()) {
                PUBLISHED.remove(this);
            }
            for (Map.Entry<MessageListener, MessagesClient> e : SUBSCRIBED.entrySet()) {
                if (e.getValue() != this) {
                    others.add(e.getKey());
                }
            }
        }
        return others;
    }
}
