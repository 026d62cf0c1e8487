/*
 * Holds the state of a community header as five LiveData values: the community entry, its member
 * list, whether the user has joined, a loading flag and the user's property. The joined and
 * loading flags start false, while the other three start with no value. Getters return the mutable
 * LiveData objects themselves, so callers can observe them or write to them directly. The setters
 * use setValue, which must run on the main thread.
 */
package jp.oblato.android.app.community.view;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import jp.oblato.api.entity.MixiUserProperty;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;
import jp.oblato.api.entity.person.MixiPersonCompat;

public class CommunityHeaderViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<MixiPersonCompat>> membersLiveData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);

    private final MutableLiveData<MixiTypeCommunityEntryV2> entryLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasJoinedLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<MixiUserProperty> userPropertyLiveData = new MutableLiveData<>();

    public MutableLiveData<MixiTypeCommunityEntryV2> getEntry() {
        return entryLiveData;
    }

    public MutableLiveData<ArrayList<MixiPersonCompat>> getMembers() {
        return membersLiveData;
    }

    public MutableLiveData<Boolean> getHasJoined() {
        return hasJoinedLiveData;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loadingState;
    }

    public MutableLiveData<MixiUserProperty> getUserProperty() {
        return userPropertyLiveData;
    }

    public void setEntry(MixiTypeCommunityEntryV2 entry) {
        this.entryLiveData.setValue(entry);
    }

    public void setMembers(ArrayList<MixiPersonCompat> members) {
        membersLiveData.setValue(members);
    }

    public void setJoined(Boolean joined) {
        this.hasJoinedLiveData.setValue(joined);
    }

    public  void setLoading(Boolean loading) {
        this.loadingState.setValue(loading);
    }

    public void setUserProperty(MixiUserProperty mixiUserProperty) {
        userPropertyLiveData.setValue(mixiUserProperty);
    }
}
