package jp.oblato.android.common;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.inject.RoboInjectors;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.ui.MixiAccountChangeDelegate;

/**
 * 画面の基底クラス。
 * メンバの注入と、ログアウト時に画面を閉じる {@link MixiAccountChangeDelegate} を受け持つ。
 */
public class BaseActivity extends AppCompatActivity {

    /** ログアウト・アカウント変更の監視 */
    private MixiAccountChangeDelegate mAccountChangeDelegate;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Members are injected before super.onCreate, so fragments restored there already find
        // the activity's helpers.
        RoboInjectors.getScopedInjector(this).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
        mAccountChangeDelegate = new MixiAccountChangeDelegate((MixiSession) getApplication(), this, savedInstanceState);
    }

    /** {@inheritDoc} */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAccountChangeDelegate != null) {
            mAccountChangeDelegate.saveState(outState);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAccountChangeDelegate != null) {
            mAccountChangeDelegate.release();
            mAccountChangeDelegate = null;
        }
        // Drops the objects scoped to this activity.
        RoboInjectors.destroy2(this);
    }

    /**
     * {@inheritDoc} Up does what Back does (a screen's own Back checks included), where the screen does not handle
     * it itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whether this screen offers the navigation drawer. Screens without one override this.
     */
    public boolean isDrawerEnabled() {
        return true;
    }

    /**
     * Whether this screen shows the floating action button. Screens without one override this.
     */
    public boolean isFloatingActionButtonEnabled() {
        return true;
    }
}
