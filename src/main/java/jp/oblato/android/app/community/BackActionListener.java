/*
 * On click, finishes the Activity it was given; the clicked view is ignored and no result is set.
 */
package jp.oblato.android.app.community;

import android.app.Activity;
import android.view.View;

/**
 * エラー表示の「戻る」: closes the screen.
 */
final class BackActionListener implements View.OnClickListener {

    private final Activity activity;

    BackActionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
