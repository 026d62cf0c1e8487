/*
 * Starts PostCheckinActivity from whichever activity owns the button. The intent carries no
 * extras, so nothing from the caller is passed along.
 */
package jp.oblato.android.app.checkin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 投稿ボタン: チェックイン投稿画面を開く。
 */
final class PostButtonListener implements View.OnClickListener {

    private final Activity activity;

    PostButtonListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.startActivity(new Intent(activity, PostCheckinActivity.class));
    }
}
