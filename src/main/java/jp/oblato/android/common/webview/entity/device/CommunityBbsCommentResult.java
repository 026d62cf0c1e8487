/*
 * A Result that carries no data: it writes nothing to a Parcel and reports no special contents.
 */
package jp.oblato.android.common.webview.entity.device;

import android.os.Parcel;

import fensator.webview.entity.Result;

public class CommunityBbsCommentResult implements Result {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
