/*
 * Keeps a board's info, its community's info and the two group entry lists in LiveData so they
 * outlive the fragment instance that displays them. CommunityBbsFragment writes all four in
 * onSaveInstanceState and reads them back in onCreate. The getters return the mutable holders
 * themselves, so any caller can change them. Every setter uses setValue, so it must run on the
 * main thread.
 */
package jp.oblato.android.app.community.fragments;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import jp.oblato.android.app.community.entity.BbsListEntity;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

public class BbsViewModel extends ViewModel {

    private final MutableLiveData<BbsInfo> bbsInfo = new MutableLiveData<>();
    private final MutableLiveData<CommunityInfo> communityInfo = new MutableLiveData<>();

    /**
     * Both lists hold no value (null) until a setter runs, so an unsaved fragment reads null here.
     */
    private final MutableLiveData<ArrayList<BbsListEntity>> topicEntities = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<BbsListEntity>> eventEntities = new MutableLiveData<>();

    public final MutableLiveData<BbsInfo> getBbsInfo() {
        return bbsInfo;
    }

    public final MutableLiveData<CommunityInfo> getCommunityInfo() {
        return communityInfo;
    }

    public final MutableLiveData<ArrayList<BbsListEntity>> getEventEntities() {
        return eventEntities;
    }

    public final MutableLiveData<ArrayList<BbsListEntity>> getTopicEntities() {
        return topicEntities;
    }

    public final void setBbsInfo(BbsInfo bbsInfo) {
        this.bbsInfo.setValue(bbsInfo);
    }

    public final void setCommunityInfo(CommunityInfo CommunityInfo) {
        this.communityInfo.setValue(CommunityInfo);
    }

    public final void setEventEntities(ArrayList<BbsListEntity> eventEntities) {
        this.eventEntities.setValue(eventEntities);
    }

    public final void setTopicEntities(ArrayList<BbsListEntity> topicEntities) {
        this.topicEntities.setValue(topicEntities);
    }

}
