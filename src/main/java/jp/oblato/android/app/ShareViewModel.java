/*
 * Holds the share screen's state (text, message, recipient person, sending and finished flags) in
 * LiveData so it survives configuration changes and can be observed. Text, message and person are
 * exposed as LiveData for observing. The two flags are read as plain Booleans that fall back to
 * FALSE until first set.
 */
package jp.oblato.android.app;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.entity.MixiPerson;

public class ShareViewModel extends ViewModel {
    private final MutableLiveData<String> text            = new MutableLiveData<>();
    private final MutableLiveData<MixiMessageV2>  message = new MutableLiveData<>();
    private final MutableLiveData<Boolean>        sending = new MutableLiveData<>();
    private final MutableLiveData<MixiPerson>     person  = new MutableLiveData<>();
    private final MutableLiveData<Boolean>        finished = new MutableLiveData<>();

    final MutableLiveData<MixiMessageV2> getMessage() {
        return message;
    }

    final MutableLiveData<String> getText() {
        return text;
    }

    final MutableLiveData<MixiPerson> getPerson() {
        return person;
    }

    /**
     * Returns FALSE rather than null while the flag is unset, so callers can unbox the result
     * directly; getSending works the same way.
     */
    final Boolean getFinished() {
        final Boolean value = Boolean.FALSE;
        return finished.getValue() != null ? finished.getValue() : value;
    }

    final Boolean getSending() {
        final Boolean value = Boolean.FALSE;
        return sending.getValue() != null ? sending.getValue() : value;
    }

    /**
     * LiveData.setValue must be called on the main thread; it notifies active observers. Every
     * setter here goes through setValue.
     */
    final void setFinished(final Boolean finished) {
        this.finished.setValue(finished);
    }

    final void setMessage(final MixiMessageV2 message) {
        this.message.setValue(message);
    }

    final void setText(final String text) {
        this.text.setValue(text);
    }

    final void setPerson(final MixiPerson person) {
        this.person.setValue(person);
    }

    final void setSending(final Boolean sending) {
        this.sending.setValue(sending);
    }
}
