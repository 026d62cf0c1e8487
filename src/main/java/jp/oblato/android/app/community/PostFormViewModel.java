/*
 * Keeps the state of a post form in LiveData that survives activity recreation: the message text,
 * a sending flag, the attached image URIs and the selected index. The photo list and selection are
 * exposed through ComposeStateHolder. isSending and getSelectedIndex return false and -1 when no
 * value has been set.
 */
package jp.oblato.android.app.community;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import community.compose.ComposeStateHolder;

/**
 * メッセージと送信中フラグを保存するViewModel。
 */
public class PostFormViewModel extends ViewModel implements ComposeStateHolder {

    private final MutableLiveData<String> message = new MutableLiveData<>();
    private final MutableLiveData<Boolean> sending = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<Uri>> imageUris = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

    /**
     * Returns the LiveData itself so the form can observe it; its value is null until setMessage
     * is called.
     */
    final MutableLiveData<String> getMessage() {
        return message;
    }

    /**
     * Returns false before the first set and after null is set.
     */
    final Boolean isSending() {
        return sending.getValue() != null
                ? sending.getValue() : false;
    }

    final void setSending(Boolean isSending) {
        // LiveData.setValue must be called on the main thread.
        sending.setValue(isSending);
    }

    final void setMessage(String text) {
        message.setValue(text);
    }

    @Override
    public final void setPhotoUris(final ArrayList<Uri> photoUris) {
        imageUris.setValue(photoUris);
    }

    @Override
    public final MutableLiveData<ArrayList<Uri>> getPhotoUrisLiveData() {
        // The same LiveData is returned each time, so observers keep receiving later updates.
        return imageUris;
    }

    @Override
    public final void setSelectedIndex(final Integer integer) {
        selectedIndex.setValue(integer);
    }

    @Override
    public final Integer getSelectedIndex() {
        // -1 stands for no selection, including when no value has been set.
        return selectedIndex.getValue() != null
                ? selectedIndex.getValue() : -1;
    }
}
