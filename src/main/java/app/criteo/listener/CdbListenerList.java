/*
 * Fans each CdbListener callback out to every registered listener, so one object can stand in
 * where a single listener is accepted. Listeners are called in the order they were added, and one
 * added twice is called twice per event. An exception thrown by one listener ends that loop, so
 * the listeners after it miss that event.
 */
package app.criteo.listener;

import com.criteo.publisher.model.CacheAdUnit;
import com.criteo.publisher.model.CdbRequest;
import com.criteo.publisher.model.CdbResponse;
import com.criteo.publisher.model.CdbResponseSlot;

import java.util.ArrayList;

public class CdbListenerList implements CdbListener {

    /**
     * Not synchronized. Adding a listener while a callback loop is running can make the for-each
     * iterator throw ConcurrentModificationException.
     */
    private final ArrayList<CdbListener> listeners = new ArrayList<CdbListener>();

    @Override
    public final void onRequest(CdbRequest request) {
        for (CdbListener listener : this.listeners) {
            listener.onRequest(request);
        }
    }

    @Override
    public final void onStart() {
        for (CdbListener listener : this.listeners) {
            listener.onStart();
        }
    }

    @Override
    public final void onError(CdbRequest request, Exception exception) {
        for (CdbListener listener : this.listeners) {
            listener.onError(request, exception);
        }
    }

    @Override
    public final void onAdResponse(CacheAdUnit adUnit, CdbResponseSlot responseSlot) {
        for (CdbListener listener : this.listeners) {
            listener.onAdResponse(adUnit, responseSlot);
        }
    }

    @Override
    public final void onSlot(CdbResponseSlot responseSlot) {
        for (CdbListener listener : this.listeners) {
            listener.onSlot(responseSlot);
        }
    }

    @Override
    public final void onResponse(CdbRequest request, CdbResponse response) {
        for (CdbListener listener : this.listeners) {
            listener.onResponse(request, response);
        }
    }

    /**
     * Nothing is deduplicated or null-checked here; every call appends to the list.
     */
    public final void addListener(CdbListener listener) {
        this.listeners.add(listener);
    }
}
