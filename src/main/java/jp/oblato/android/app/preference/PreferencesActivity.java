/*
 * Shows the settings screen: the activity only inflates its preferences layout and sets up the
 * toolbar, adding no fragment in code, so the settings content comes from the layout itself.
 */
package jp.oblato.android.app.preference;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;

/**
 * 設定画面のアクティビティ
 */
public class PreferencesActivity extends BaseActivity {
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_preferences_activity);

        final Toolbar toolbar = findViewById(R.id.app_toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
    }
}
