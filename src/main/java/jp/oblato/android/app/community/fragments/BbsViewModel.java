package jp.oblato.android.app.community.fragments;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.u_2;

import java.util.ArrayList;

import jp.oblato.android.app.community.entity.BbsListEntity;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

/**
 * Holds what CommunityBbsFragment saves in onSaveInstanceState and reads back in onCreate. Nothing
 * is set before the first save, and the fragment uses the entity lists only when both infos are
 * non-null.
 */
public class BbsViewModel extends ViewModel {

    private final u_2<BbsInfo> bbsInfo = new u_2<>();
    private final u_2<CommunityInfo> communityInfo = new u_2<>();

    private final u_2<ArrayList<BbsListEntity>> topicEntities = new u_2<>();
    private final u_2<ArrayList<BbsListEntity>> eventEntities = new u_2<>();

    public final u_2<BbsInfo> getBbsInfo() {
        return bbsInfo;
    }

    public final u_2<CommunityInfo> getCommunityInfo() {
        return communityInfo;
    }

    public final u_2<ArrayList<BbsListEntity>> getEventEntities() {
        return eventEntities;
    }

    public final u_2<ArrayList<BbsListEntity>> getTopicEntities() {
        return topicEntities;
    }

    public final void setBbsInfo(BbsInfo bbsInfo) {
        this.bbsInfo.n(bbsInfo);
    }

    public final void setCommunityInfo(CommunityInfo CommunityInfo) {
        this.communityInfo.n(CommunityInfo);
    }

    public final void setEventEntities(ArrayList<BbsListEntity> eventEntities) {
        this.eventEntities.n(eventEntities);
    }

    public final void setTopicEntities(ArrayList<BbsListEntity> topicEntities) {
        this.topicEntities.n(topicEntities);
    }

}
