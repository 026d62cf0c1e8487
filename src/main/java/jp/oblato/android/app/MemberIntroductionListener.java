/*
 * Callback for an asynchronous task that hands the task's result to the introduction composer. The
 * result is cast to a member introduction, so the task must deliver that type, or a
 * ClassCastException follows.
 */
package jp.oblato.android.app;

import jp.oblato.api.entity.MixiMemberIntroduction;
import app.sync.DeprecatedAsyncTask;

public final class MemberIntroductionListener implements DeprecatedAsyncTask.Callback2 {
    public final IntroductionComposeActivity activity;

    public MemberIntroductionListener(IntroductionComposeActivity introductionComposeActivity) {
        this.activity = introductionComposeActivity;
    }

    @Override // app.sync.DeprecatedAsyncTask.Callback2
    public final void onResult(Object obj) {
        IntroductionComposeActivity.deliverIntroduction(this.activity, (MixiMemberIntroduction) obj);
    }
}
