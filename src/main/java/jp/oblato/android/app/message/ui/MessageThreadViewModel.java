/*
 * Holds the thread screen's state in LiveData fields, so the state outlives configuration changes
 * of the fragment that gets it through ViewModelProvider. Each getter returns the MutableLiveData
 * itself, so callers can observe it or set it directly. Each setter calls setValue, which must run
 * on the main thread. Message lists start as empty ArrayLists, the unread count at 0 and both
 * flags at false. The notify setting, search messages, stamp categories and image URI start null.
 */
package jp.oblato.android.app.message.ui;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.message.MixiStampCategory;
import jp.oblato.api.entity.message.MixiThreadNotifySetting;

public class MessageThreadViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<MixiMessageV2>> threadMessages = new MutableLiveData<ArrayList<MixiMessageV2>>(
            new ArrayList<MixiMessageV2>());

    private final MutableLiveData<ArrayList<MixiMessageV2>> newMessages = new MutableLiveData<ArrayList<MixiMessageV2>>(
            new ArrayList<MixiMessageV2>());

    private final MutableLiveData<Integer> unreadCount = new MutableLiveData<Integer>(0);

    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<Boolean>(false);

    private final MutableLiveData<Boolean> isSyncing = new MutableLiveData<Boolean>(false);

    private final MutableLiveData<MixiThreadNotifySetting> notifySetting = new
            MutableLiveData<MixiThreadNotifySetting>();

    /**
     * Starts with no value, unlike the other message lists, so observers can tell that no search
     * result has been set yet.
     */
    private final MutableLiveData<ArrayList<MixiMessageV2>> searchMessages = new MutableLiveData<>();

    /**
     * Starts at 0 rather than null.
     */
    private final MutableLiveData<Integer> selectedPosition = new MutableLiveData<>(0);

    private final MutableLiveData<ArrayList<MixiStampCategory>> stampCategories = new
            MutableLiveData<>();

    /**
     * Its accessors are package-private; MessageThreadFragment stores its last picked image here
     * in onSaveInstanceState and reads it back in onCreate.
     */
    private final MutableLiveData<Uri> imageUri = new MutableLiveData<>();

    public final void setSearchMessages(ArrayList<MixiMessageV2> newList) {
        searchMessages.setValue(newList);
    }

    public final void setSelectedPosition(Integer position) {
        selectedPosition.setValue(position);
    }

    final MutableLiveData<Uri> getImageUri() {
        return imageUri;
    }

    public final MutableLiveData<ArrayList<MixiStampCategory>> getStampCategories() {
        return stampCategories;
    }

    public final MutableLiveData<Integer> getUnreadCount() { return unreadCount; }

    public final MutableLiveData<Boolean> getIsLoading() { return isLoading; }

    public final MutableLiveData<ArrayList<MixiMessageV2>> getNewMessages() { return
            newMessages; }

    public final MutableLiveData<Boolean> getIsSyncing() { return isSyncing; }

    public final MutableLiveData<ArrayList<MixiMessageV2>> getThreadMessages() {
        return threadMessages;
    }

    public final MutableLiveData<MixiThreadNotifySetting> getNotifySetting() { return
            notifySetting; }

    public final MutableLiveData<ArrayList<MixiMessageV2>> getSearchMessages() {
        return searchMessages;
    }

    public final MutableLiveData<Integer> getSelectedPosition() { return selectedPosition;
    }

    final void setImageUri(Uri uri) { imageUri.setValue(uri); }

    public final void setStampCategories(ArrayList<MixiStampCategory> categories) {
        stampCategories.setValue(categories);
    }

    public final void setUnreadCount(Integer count) {
        unreadCount.setValue(count);
    }

    public final void setIsLoading(Boolean value) {
        isLoading.setValue(value);
    }

    public final void setNewMessages(ArrayList<MixiMessageV2> newMessages) {
        this.newMessages.setValue(newMessages);
    }

    public final void setIsSyncing(Boolean value) {
        isSyncing.setValue(value);
    }

    public final void setThreadMessages(ArrayList<MixiMessageV2> threadMessages) {
        this.threadMessages.setValue(threadMessages);
    }

    public final void setNotifySetting(MixiThreadNotifySetting setting) {
        notifySetting.setValue(setting);
    }
}
