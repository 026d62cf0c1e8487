package jp.oblato.android.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.register.helper.RegisterHelper;
import jp.oblato.android.register.helper.TwitterFabricAuthHelper;
import jp.oblato.android.register.helper.TwitterWebViewAuthHelper;
import jp.oblato.android.register.manager.RegisterManager;

/**
 * Registration screen that, unless registration has already started on a restored instance, shows
 * a loading indicator in its container and restarts the loader that begins registration. It also
 * sends results from the two Twitter sign-in flows to the injected Twitter helpers by request
 * code.
 */
public class RegisterActivity extends BaseRegisterActivity {
    @Inject
    RegisterHelper mHelper;
    @Inject
    RegisterManager mRegistrationManager;
    @Inject
    private TwitterFabricAuthHelper mTwitterFabricAuthHelper;
    @Inject
    private TwitterWebViewAuthHelper mTwitterWebViewAuthHelper;

    /**
     * Static and null-safe, so it can be called with any view; it removes the inflated indicator
     * from its parent if one is present.
     */
    static void removeLoadingProgress(View view) {
        if (view != null) {
            View indicator = view.findViewById(R.id.loading_progress_indicator);
            if (indicator != null) {
                ((ViewGroup) indicator.getParent()).removeView(indicator);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the manager is never read; on re-creation the start is repeated only
        // when the manager reports it has not started, which also keeps a second indicator from
        // being added.
        if (savedInstanceState == null || !this.mRegistrationManager.started) {
            View progress = findViewById(R.id.container);
            LayoutInflater layoutInflater = getLayoutInflater();
            // The layout is inflated without attaching and then added explicitly, so it uses the
            // container's layout params.
            if (!(progress == null || layoutInflater == null)) {
                ((ViewGroup) progress).addView(layoutInflater.inflate(R.layout.loading_progress, (ViewGroup) progress, false));
            }
            // restartLoader drops any loader with this id and starts a fresh one whose callbacks
            // hold this activity.
            LoaderManager.getInstance(this).restartLoader(R.id.loader_id_begin_mixi_registration, null, new RegisterLoaderCallbacks(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 140 goes to the Fabric helper with every result code; 141 goes to the web
        // view helper.
        switch (requestCode) {
            case 140:
                this.mTwitterFabricAuthHelper.onActivityResult(requestCode, resultCode, data);
                return;
            case 141:
                // -1 is Activity.RESULT_OK, so a cancelled or failed web view sign-in is ignored
                // here.
                if (resultCode == -1) {
                    this.mTwitterWebViewAuthHelper.onAuthCompleted(data);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
