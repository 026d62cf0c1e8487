/*
 * Holds one EventContents in LiveData. setEventContents replaces it on the main thread, and
 * getValue returns null until the first call.
 */
package community.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import jp.oblato.api.entity.community.EventContents;

public class EventContentsViewModel extends ViewModel {
    private final MutableLiveData<EventContents> eventContents = new MutableLiveData<>();

    public final MutableLiveData<EventContents> getEventContents() {
        return eventContents;
    }

    public final void setEventContents(EventContents eventContents) {
        this.eventContents.setValue(eventContents);
    }
}
