package jp.oblato.android.register.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Hosts the registration pages in one container. Back shows the page's back position, and closes
 * the screen on a page that has none.
 */
public abstract class BaseRegisterActivity extends BaseActivity {
    @Inject
    private RegisterHelper mPageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
    }

    @Override
    public void onBackPressed() {
        if (!mPageHelper.goBack()) {
            super.onBackPressed();
        }
    }
}
