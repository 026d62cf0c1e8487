/*
 * Keeps the state of a community detail screen in separate LiveData holders, so each part of the
 * view can observe only what it draws. That state covers community and board info, the loaded
 * comments and ads, paging position and total, loading and refresh flags, and several list
 * indices. Every setter calls setValue, so it must run on the main thread, and it notifies active
 * observers at once. Getters hand out the MutableLiveData itself, so callers can also set values
 * directly and bypass the setters.
 */
package community.ui;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import jp.oblato.android.app.community.entity.CommunityAdInfo;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

public class CommunityDetailViewModel extends ViewModel {
    /**
     * Keyed by int. It holds no value until setAdInfos is called, so observers see nothing before
     * then.
     */
    private final MutableLiveData<SparseArray<CommunityAdInfo>> adInfos;
    private final MutableLiveData<Integer> anchorIndex;
    private final MutableLiveData<Integer> commentIndex;
    /**
     * Starts as an empty list rather than null. Editing that list in place does not notify
     * observers; only setComments does.
     */
    private final MutableLiveData<ArrayList<BbsComment>> comments;
    private final MutableLiveData<CommunityInfo> communityInfo;
    private final MutableLiveData<Integer> currentPage;
    private final MutableLiveData<Boolean> hasMore;
    private final MutableLiveData<Boolean> loading;
    private final MutableLiveData<Integer> replyIndex;
    private final MutableLiveData<Boolean> refreshing;

    private final MutableLiveData<Integer> selectedIndex;
    private final MutableLiveData<Integer> totalCount;

    private final MutableLiveData<BbsInfo> bbsInfo;

    public CommunityDetailViewModel() {
        // The shared Boolean.FALSE and the single boxed -1 are immutable, so reusing them across
        // holders is harmless.
        Boolean bool = Boolean.FALSE;
        this.loading = new MutableLiveData<>(bool);
        this.communityInfo = new MutableLiveData<>();
        this.bbsInfo = new MutableLiveData<>();
        this.comments = new MutableLiveData<>(new ArrayList<>());
        this.currentPage = new MutableLiveData<>(0);
        // All four index holders start at -1, which no list position can equal, so -1 means no
        // index has been chosen yet.
        Integer num = -1;
        this.selectedIndex = new MutableLiveData<>(num);
        this.anchorIndex = new MutableLiveData<>(num);
        this.refreshing = new MutableLiveData<>(bool);
        // hasMore starts false, so nothing signals further pages until a load sets it.
        this.hasMore = new MutableLiveData<>(bool);
        this.commentIndex = new MutableLiveData<>(num);
        this.replyIndex = new MutableLiveData<>(num);
        this.totalCount = new MutableLiveData<>(0);
        // adInfos, communityInfo and bbsInfo get no initial value, so getValue returns null for
        // them until they are set.
        this.adInfos = new MutableLiveData<>();
    }

    public final void setHasMore(Boolean bool) {
        this.hasMore.setValue(bool);
    }

    public final void setRefreshing(Boolean bool) {
        this.refreshing.setValue(bool);
    }

    public final void setCommentIndex(Integer num) {
        this.commentIndex.setValue(num);
    }

    public final void setSelectedIndex(Integer num) {
        this.selectedIndex.setValue(num);
    }

    public final void setAnchorIndex(Integer num) {
        this.anchorIndex.setValue(num);
    }

    public final void setCurrentPage(Integer num) {
        this.currentPage.setValue(num);
    }

    public final void setTotalCount(Integer num) {
        this.totalCount.setValue(num);
    }

    public final void setReplyIndex(Integer num) {
        this.replyIndex.setValue(num);
    }

    public final MutableLiveData<BbsInfo> getBbsInfo() {
        return this.bbsInfo;
    }

    public final MutableLiveData<SparseArray<CommunityAdInfo>> getAdInfos() {
        return this.adInfos;
    }

    public final MutableLiveData<ArrayList<BbsComment>> getComments() {
        return this.comments;
    }

    public final MutableLiveData<CommunityInfo> getCommunityInfo() {
        return this.communityInfo;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final MutableLiveData<Boolean> getHasMore() {
        return this.hasMore;
    }

    public final MutableLiveData<Boolean> getRefreshing() {
        return this.refreshing;
    }

    public final MutableLiveData<Integer> getCommentIndex() {
        return this.commentIndex;
    }

    public final MutableLiveData<Integer> getSelectedIndex() {
        return this.selectedIndex;
    }

    public final MutableLiveData<Integer> getAnchorIndex() {
        return this.anchorIndex;
    }

    public final MutableLiveData<Integer> getCurrentPage() {
        return this.currentPage;
    }

    public final MutableLiveData<Integer> getTotalCount() {
        return this.totalCount;
    }

    public final MutableLiveData<Integer> getReplyIndex() {
        return this.replyIndex;
    }

    public final void setBbsInfo(BbsInfo bbsInfo) {
        this.bbsInfo.setValue(bbsInfo);
    }

    public final void setAdInfos(SparseArray<CommunityAdInfo> sparseArray) {
        this.adInfos.setValue(sparseArray);
    }

    /**
     * Replaces the whole list reference. Observers receive the new list even if it holds the same
     * comments.
     */
    public final void setComments(ArrayList<BbsComment> arrayList) {
        this.comments.setValue(arrayList);
    }

    public final void setCommunityInfo(CommunityInfo communityInfo) {
        this.communityInfo.setValue(communityInfo);
    }

    public final void setLoading(Boolean bool) {
        this.loading.setValue(bool);
    }
}
