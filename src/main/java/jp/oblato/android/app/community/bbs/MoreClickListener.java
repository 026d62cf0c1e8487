/*
 * Rebuilds NewCommentLineInfo objects from a Parcel through their Parcel constructor, and makes
 * typed arrays of them, as a Parcelable CREATOR must.
 */
package jp.oblato.android.app.community.bbs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of {@link ViewBbsListAdapter.NewCommentLineInfo}.
 */
final class MoreClickListener implements Parcelable.Creator<ViewBbsListAdapter.NewCommentLineInfo> {

    @Override
    public ViewBbsListAdapter.NewCommentLineInfo createFromParcel(Parcel source) {
        return new ViewBbsListAdapter.NewCommentLineInfo(source);
    }

    @Override
    public ViewBbsListAdapter.NewCommentLineInfo[] newArray(int size) {
        return new ViewBbsListAdapter.NewCommentLineInfo[size];
    }
}
