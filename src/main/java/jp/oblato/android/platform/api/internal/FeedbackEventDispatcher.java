/*
 * Keeps a set of listeners for each owner object and tells them about favorite and comment
 * changes, which arrive as boolean extras on an Intent. Owners are weak keys of a WeakHashMap, so
 * an owner that is no longer strongly reachable loses its listeners even without unregister.
 * register and unregister lock the instance. dispatch copies the listener sets under the same lock
 * and calls the listeners outside it, so a callback can register or unregister without disturbing
 * the loop. When both extras are true, favorite callbacks run before comment callbacks.
 */
package jp.oblato.android.platform.api.internal;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;


@Deprecated
public class FeedbackEventDispatcher {

    /**
     * Told when a favorite or a comment changed.
     */
    public interface LegacyListener {
        void onFavoriteChanged();

        void onCommentChanged();
    }

    /**
     * Raw map from owner to a HashSet of LegacyListener. A listener added twice under one owner is
     * kept once, but the same listener under two owners is called twice per event.
     */
    private final WeakHashMap listeners = new WeakHashMap();

    /**
     * Adds a listener of the owner (the notification screen's favorite and comment lists).
     */
    public final synchronized void register(Object owner, LegacyListener listener) {
        // The set is created on the owner's first registration and reused after that.
        Set set = (Set) this.listeners.get(owner);
        if (set == null) {
            set = new HashSet();
            this.listeners.put(owner, set);
        }
        set.add(listener);
    }

    /**
     * Removes the owner's listeners.
     */
    public final synchronized void unregister(Object owner) {
        // Drops every listener of the owner at once; an unknown owner is a no-op.
        this.listeners.remove(owner);
    }

    /**
     * @param intent このとき伴っている Intent
     */
    public final void dispatch(Intent intent) {
        // An absent extra reads as false, so an Intent without these keys notifies nobody.
        boolean packed = intent.getBooleanExtra("_favorite", false);
        if (packed) {
            ArrayList list = new ArrayList();
            synchronized (this) {
                for (Set set : (Collection<Set>) this.listeners.values()) {
                    list.addAll(set);
                }
            }
            // Calls run on the caller's thread; a listener that throws stops the remaining calls,
            // including the comment pass below.
            for (LegacyListener listener : (ArrayList<LegacyListener>) list) {
                listener.onFavoriteChanged();
            }
        }
        // Checked independently of the favorite flag, with a fresh snapshot that sees any
        // registration changes made during the favorite callbacks.
        boolean commented = intent.getBooleanExtra("_comment", false);
        if (commented) {
            ArrayList list = new ArrayList();
            synchronized (this) {
                for (Set set : (Collection<Set>) this.listeners.values()) {
                    list.addAll(set);
                }
            }
            for (LegacyListener listener : (ArrayList<LegacyListener>) list) {
                listener.onCommentChanged();
            }
        }
    }
}
