package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload item for a comment on a community topic (bbs), with its attached images. The optional
 * result receiver is told the id of the new comment, or the failure.
 */
public class BbsCommentPostItem extends BasePostItem {

    private final String communityId;
    private final String bbsId;
    private final String body;
    private final ArrayList<Uri> imageUris;
    private ResultReceiver resultReceiver;

    public BbsCommentPostItem(final String communityId, final String bbsId, final String body,
            final List<Uri> imageUris) {
        this.communityId = communityId;
        this.bbsId = bbsId;
        this.body = body;
        this.imageUris = imageUris == null ? new ArrayList<Uri>() : new ArrayList<>(imageUris);
    }

    @Override
    public String getText() {
        return body;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getBbsId() {
        return bbsId;
    }

    /**
     * The community the comment goes to; the uploader reads it under this name.
     */
    public String getSubject() {
        return communityId;
    }

    /**
     * The topic the comment goes to; the uploader reads it under this name.
     */
    public String getAuthor() {
        return bbsId;
    }

    public String getBody() {
        return body;
    }

    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    public ResultReceiver getResultReceiver() {
        return resultReceiver;
    }

    public void setResultReceiver(final ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(communityId);
        dest.writeString(bbsId);
        dest.writeString(body);
        dest.writeTypedList(imageUris);
        dest.writeParcelable(resultReceiver, flags);
    }

    public BbsCommentPostItem(final Parcel in) {
        super(in);
        this.communityId = in.readString();
        this.bbsId = in.readString();
        this.body = in.readString();
        this.imageUris = in.createTypedArrayList(Uri.CREATOR);
        this.resultReceiver = in.readParcelable(ResultReceiver.class.getClassLoader());
    }

    public static final Parcelable.Creator<BbsCommentPostItem> CREATOR = new Parcelable.Creator<BbsCommentPostItem>() {
        @Override
        public BbsCommentPostItem createFromParcel(final Parcel source) {
            return new BbsCommentPostItem(source);
        }

        @Override
        public BbsCommentPostItem[] newArray(final int size) {
            return new BbsCommentPostItem[size];
        }
    };
}
