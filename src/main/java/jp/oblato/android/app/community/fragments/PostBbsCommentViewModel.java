/*
 * Holds comment-posting state in LiveData: the board, a comment, the picked image URIs and a
 * comment number. Every setter uses setValue, so it must be called on the main thread.
 */
package jp.oblato.android.app.community.fragments;

import android.net.Uri;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;

public class PostBbsCommentViewModel extends ViewModel {

    private final MutableLiveData<BbsInfo> bbsInfo = new MutableLiveData<>();
    private final MutableLiveData<BbsComment> bbsComment = new MutableLiveData<>();
    /**
     * This starts as an empty list rather than null, so callers can read its size or iterate
     * before any image is set.
     */
    private final MutableLiveData<ArrayList<Uri>> imageUris = new MutableLiveData<>(
            new ArrayList<>());
    /**
     * This starts at Integer.MAX_VALUE rather than null, so unboxing getValue() is safe until
     * someone sets null through setCommentNumber.
     */
    private final MutableLiveData<Integer> commentNumber = new MutableLiveData<>(
            Integer.MAX_VALUE);

    public final MutableLiveData<BbsInfo> getBbsInfo() {
        return bbsInfo;
    }

    public final MutableLiveData<Integer> getCommentNumber() {
        return commentNumber;
    }

    public final MutableLiveData<BbsComment> getBbsComment() {
        return bbsComment;
    }

    public final MutableLiveData<ArrayList<Uri>> getImageUris() {
        return imageUris;
    }

    public final void setBbsInfo(BbsInfo bbsInfo) {
        this.bbsInfo.setValue(bbsInfo);
    }

    public final void setCommentNumber(Integer commentNumber) {
        this.commentNumber.setValue(commentNumber);
    }

    public final void setBbsComment(BbsComment bbsComment) {
        this.bbsComment.setValue(bbsComment);
    }

    public final void setImageUris(ArrayList<Uri> imageUris) {
        this.imageUris.setValue(imageUris);
    }
}
