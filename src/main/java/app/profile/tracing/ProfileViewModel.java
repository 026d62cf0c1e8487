/*
 * Holds a profile screen's state in five LiveData fields. Each setter calls setValue, which
 * notifies active observers and throws IllegalStateException when called off the main thread. Four
 * getters return the MutableLiveData itself, so holders can observe it and can also set values
 * without going through the setters. The block flag is read only as a plain Boolean.
 */
package app.profile.tracing;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import jp.oblato.android.profile.entity.ProfileContentList;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.entity.MixiPerson;

/**
 * プロフィールで利用するViewModelです。
 */
public class ProfileViewModel extends ViewModel {

    private final MutableLiveData<ProfileContentList> contentList = new MutableLiveData<ProfileContentList>();
    /**
     * No getter returns this LiveData, so nothing can observe it; only getBlockFlag reads its
     * current value.
     */
    private final MutableLiveData<Boolean> blockFlag = new MutableLiveData<Boolean>();
    private final MutableLiveData<MixiPerson> person = new MutableLiveData<MixiPerson>();
    private final MutableLiveData<MixiLinkStatus> linkStatus = new MutableLiveData<MixiLinkStatus>();
    private final MutableLiveData<MixiAccessBlockStatus> accessBlockStatus = new MutableLiveData<MixiAccessBlockStatus>();

    public final MutableLiveData<ProfileContentList> getContentList() {
        return this.contentList;
    }

    public final MutableLiveData<MixiPerson> getPerson() {
        return this.person;
    }

    public final MutableLiveData<MixiLinkStatus> getLinkStatus() {
        return this.linkStatus;
    }

    public final MutableLiveData<MixiAccessBlockStatus> getAccessBlockStatus() {
        return this.accessBlockStatus;
    }

    public final void setAccessBlockStatus(final MixiAccessBlockStatus accessBlockStatus) {
        this.accessBlockStatus.setValue(accessBlockStatus);
    }

    public final void setContentList(final ProfileContentList contentList) {
        this.contentList.setValue(contentList);
    }

    public final void setBlockFlag(final Boolean isBlocked) {
        this.blockFlag.setValue(isBlocked);
    }

    public final void setLinkStatus(final MixiLinkStatus linkStatus) {
        this.linkStatus.setValue(linkStatus);
    }

    public final void setPerson(final MixiPerson person) {
        this.person.setValue(person);
    }

    public final Boolean getBlockFlag() {
        // Null, either before any setBlockFlag call or after setBlockFlag(null), yields FALSE, so
        // callers never get null.
        return this.blockFlag.getValue() != null ? this.blockFlag.getValue() : Boolean.FALSE;
    }

}
