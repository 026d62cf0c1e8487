/*
 * Builds the notification settings screen: the activity inflates a single-fragment layout, sets up
 * the toolbar through the injected helper, then puts a NotificationPreferenceFragment into the
 * content container.
 */
package jp.oblato.android.app.preference;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import javax.inject.Inject;

import setup.InjectionHelper;
import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import settings.NotificationPreferenceFragment;

/**
 * 通知設定画面のアクティビティ
 */
public class NotificationPreferenceActivity extends BaseActivity {
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide both app_toolbar and content_fragment, because the lookups below
        // depend on them.
        setContentView(R.layout.single_fragment_layout);

        final Toolbar toolbar = findViewById(R.id.app_toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        InjectionHelper.inject(this);

        FragmentManager _fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        Fragment fragment = new NotificationPreferenceFragment();
        // This runs on every onCreate, including after recreation, so a fresh fragment replaces
        // whatever the fragment manager restored in that container; the tag lets the fragment be
        // found by name.
        fragmentTransaction.replace(R.id.content_fragment, fragment, "NotificationPreferenceFragment");
        fragmentTransaction.commit();
    }

}
