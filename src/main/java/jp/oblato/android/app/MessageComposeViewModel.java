/*
 * Five LiveData holders, each starting with no value. The object getters hand out the LiveData
 * itself, while the two boolean readers unwrap their value and substitute a caller-supplied
 * default.
 */
package jp.oblato.android.app;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.entity.MixiPerson;

/**
 * MessageComposeActivity の状態 (宛先、宛先を変えられるか、編集済みか、返信元のメッセージ) を画面の作り直しの間
 * 保持する。onSaveInstanceState で書き、onRestoreInstanceState で読み戻す。
 */
public class MessageComposeViewModel extends ViewModel {
    private final MutableLiveData<MixiPerson> recipient = new MutableLiveData<>();
    private final MutableLiveData<Boolean> personSelectable = new MutableLiveData<>();
    private final MutableLiveData<Boolean> modified = new MutableLiveData<>();
    private final MutableLiveData<MixiMessageV2> originalMessage = new MutableLiveData<>();
    private final MutableLiveData<String> originalMessageBox = new MutableLiveData<>();

    /**
     * Returns the holder rather than its value, so callers call getValue themselves and get null
     * until setRecipient has run.
     */
    final MutableLiveData<MixiPerson> getRecipient() {
        return recipient;
    }

    /**
     * LiveData.setValue must be called on the main thread, so every setter here is main-thread
     * only.
     */
    final void setRecipient(MixiPerson person) {
        recipient.setValue(person);
    }

    /**
     * Returns defaultValue when nothing was saved.
     */
    final boolean isPersonSelectable(boolean defaultValue) {
        // Example: with no value saved and defaultValue true the result is true; with false saved
        // the result is false whatever the default.
        final Boolean value = personSelectable.getValue();
        return value != null ? value : defaultValue;
    }

    /**
     * Takes a boxed Boolean, so passing null clears the saved value and makes isPersonSelectable
     * fall back to its default again.
     */
    final void setPersonSelectable(Boolean selectable) {
        personSelectable.setValue(selectable);
    }

    /**
     * Returns defaultValue when nothing was saved.
     */
    final boolean isModified(boolean defaultValue) {
        final Boolean value = modified.getValue();
        return value != null ? value : defaultValue;
    }

    /**
     * Takes a primitive, so unlike setPersonSelectable it cannot clear the value back to the
     * default.
     */
    final void setModified(boolean isModified) {
        modified.setValue(isModified);
    }

    final MutableLiveData<MixiMessageV2> getOriginalMessage() {
        return originalMessage;
    }

    final void setOriginalMessage(MixiMessageV2 message) {
        originalMessage.setValue(message);
    }

    final MutableLiveData<String> getOriginalMessageBox() {
        return originalMessageBox;
    }

    final void setOriginalMessageBox(String messageBox) {
        originalMessageBox.setValue(messageBox);
    }
}
