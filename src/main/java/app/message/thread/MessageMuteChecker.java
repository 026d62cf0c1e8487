package app.message.thread;

import java.util.HashMap;

/**
 * Remembers which message threads are open on screen. A push for an open thread shows no
 * notification, as its talk screen already shows the message.
 */
public class MessageMuteChecker {

    /**
     * Open count per thread id, since the same thread can be open in more than one screen.
     */
    private final HashMap<String, Integer> openThreads = new HashMap<>();

    public synchronized void openThread(String threadId) {
        // A conversation not yet created has no id and is never muted.
        if (threadId == null) {
            return;
        }
        Integer count = openThreads.get(threadId);
        openThreads.put(threadId, count == null ? 1 : count + 1);
    }

    public synchronized void closeThread(String threadId) {
        if (threadId == null) {
            return;
        }
        Integer count = openThreads.get(threadId);
        if (count == null) {
            return;
        }
        if (count <= 1) {
            openThreads.remove(threadId);
        } else {
            openThreads.put(threadId, count - 1);
        }
    }

    public synchronized boolean isMuted(String threadId) {
        return threadId != null && openThreads.containsKey(threadId);
    }
}
