/*
 * Installs a Toolbar as the activity's support action bar and can optionally turn on its up button
 * and title.
 */
package jp.oblato.android.common.helper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import jp.oblato.android.common.BaseActivity;

public class ToolbarHelper extends ContextHelper {
    public final void setupToolbar(Toolbar toolbarView, boolean hasUpButton, boolean hasTitle) {
        if (toolbarView == null) {
            return;
        }
        // getActivity() must return a BaseActivity or this cast throws. A null toolbar or a null
        // activity leaves everything unchanged.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.getDelegate().setSupportActionBar(toolbarView);
            // These options are only ever switched on; passing false leaves the action bar's
            // current setting as it is.
            if (hasUpButton) {
                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
            if (hasTitle) {
                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(true);
                }
            }
        }
    }
}
