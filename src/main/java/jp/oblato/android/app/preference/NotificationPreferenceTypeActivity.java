/*
 * Opens the detail settings screen for one notification type. The preference key from the
 * launching intent is copied into the arguments of a NotificationPreferenceTypeFragment, which is
 * put into the single-fragment layout. Unlike the general notification screen, it uses the
 * platform android.app fragment manager, not the AndroidX one.
 */
package jp.oblato.android.app.preference;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import app.content.PageFactory;
import setup.InjectionHelper;
import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import settings.NotificationPreferenceTypeFragment;

/**
 * 通知種別詳細設定画面のアクティビティ
 */
public class NotificationPreferenceTypeActivity extends BaseActivity {
    public static final int DEFAULT_TYPE = 0;

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_layout);

        final Toolbar toolbar = findViewById(R.id.app_toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        InjectionHelper.inject(this);

        Intent intent = getIntent();
        // The extra is read under its fully qualified name; if the caller left it out, prefKey is
        // null and that null is handed to bundleOf.
        String prefKey = intent.getStringExtra(
                "jp.oblato.android.app.preference.NotificationPreferenceTypeActivity.EXTRA_PREFERENCE_KEY");

        FragmentManager _fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        int defaultType = NotificationPreferenceTypeFragment.DEFAULT_TYPE;

        Bundle args = PageFactory.bundleOf("preference_key", prefKey);
        Fragment fragment = new NotificationPreferenceTypeFragment();
        // Arguments are set before the transaction commits, so they are in place when the fragment
        // is created.
        fragment.setArguments(args);

        fragmentTransaction.replace(R.id.content_fragment, fragment, "NotificationPreferenceTypeFragment");

        fragmentTransaction.commit();
    }
}
