/*
 * Shares community, board, comment and loading state between screens through four LiveData
 * holders, each replaced whole by its setter on the main thread. None has an initial value, so
 * getValue returns null and observers are not called until the first set.
 */
package community.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

public class CommunityViewModel extends ViewModel {
    private final MutableLiveData<CommunityInfo> communityInfo = new MutableLiveData<>();
    private final MutableLiveData<BbsInfo> bbsInfo = new MutableLiveData<>();
    private final MutableLiveData<BbsComment> bbsComment = new MutableLiveData<>();
    /**
     * Unlike the loading flag in CommunityDetailViewModel, this one starts empty rather than
     * false, so readers must handle null.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public final MutableLiveData<BbsComment> getBbsComment() {
        return bbsComment;
    }

    public final MutableLiveData<BbsInfo> getBbsInfo() {
        return bbsInfo;
    }

    public final MutableLiveData<CommunityInfo> getCommunityInfo() {
        return communityInfo;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final void setBbsComment(BbsComment bbsComment) {
        this.bbsComment.setValue(bbsComment);
    }

    public final void setBbsInfo(BbsInfo bbsInfo) {
        this.bbsInfo.setValue(bbsInfo);
    }

    public final void setCommunityInfo(CommunityInfo communityInfo) {
        this.communityInfo.setValue(communityInfo);
    }

    /**
     * Takes a primitive, so it cannot set null; the value is boxed into the LiveData.
     */
    public final void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }
}
