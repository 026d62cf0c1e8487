/*
 * Handles a tap in one of two ways, chosen by the constructor that built the listener: the
 * comment-feedback form passes its activity, comment and flag to
 * ViewBbsActivity.setCommentFeedback, while the access-block form calls startLoading on its helper
 * with the flag inverted. The mode field records which form was built.
 */
package jp.oblato.android.app.community.bbs;

import android.os.Parcelable;
import android.view.View;

import jp.oblato.android.common.helper.AccessBlockHelper;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.entity.community.BbsComment;

public final class BbsFeedbackClickListener implements View.OnClickListener {
    public final boolean flag;
    public final Object target;
    public final Parcelable data;
    public final int mode;

    public BbsFeedbackClickListener(final ViewBbsActivity target, final BbsComment commentEntry, final boolean mode) {
        this.mode = 0;
        this.target = target;
        this.data = commentEntry;
        // The boolean parameter named mode is stored here, not in the mode field.
        this.flag = mode;
    }

    public BbsFeedbackClickListener(final AccessBlockHelper target, final boolean mode, final MixiAccessBlockStatus data) {
        this.mode = 1;
        this.target = target;
        this.flag = mode;
        this.data = data;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0: {
                ViewBbsActivity.setCommentFeedback(
                        (ViewBbsActivity) this.target, (BbsComment) this.data, this.flag);
                break;
            }
            default: {
                ((AccessBlockHelper) this.target).startLoading(this.flag ^ true, (MixiAccessBlockStatus) this.data);
                break;
            }
        }
    }
}
