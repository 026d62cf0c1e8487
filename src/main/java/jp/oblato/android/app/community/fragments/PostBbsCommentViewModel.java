package jp.oblato.android.app.community.fragments;

import android.net.Uri;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.u_2;

import java.util.ArrayList;

import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;

public class PostBbsCommentViewModel extends ViewModel {

    private final u_2<BbsInfo> bbsInfo = new u_2<>();
    private final u_2<BbsComment> bbsComment = new u_2<>();
    /**
     * imageUris and commentNumber are given an empty list and Integer.MAX_VALUE at construction,
     * while bbsInfo and bbsComment get no argument.
     */
    private final u_2<ArrayList<Uri>> imageUris = new u_2<>(
            new ArrayList<>());
    private final u_2<Integer> commentNumber = new u_2<>(
            Integer.MAX_VALUE);

    public final u_2<BbsInfo> getBbsInfo() {
        return bbsInfo;
    }

    public final u_2<Integer> getCommentNumber() {
        return commentNumber;
    }

    public final u_2<BbsComment> getBbsComment() {
        return bbsComment;
    }

    public final u_2<ArrayList<Uri>> getImageUris() {
        return imageUris;
    }

    public final void setBbsInfo(BbsInfo bbsInfo) {
        this.bbsInfo.n(bbsInfo);
    }

    public final void setCommentNumber(Integer commentNumber) {
        this.commentNumber.n(commentNumber);
    }

    public final void setBbsComment(BbsComment bbsComment) {
        this.bbsComment.n(bbsComment);
    }

    public final void setImageUris(ArrayList<Uri> imageUris) {
        this.imageUris.n(imageUris);
    }
}
