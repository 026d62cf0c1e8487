/*
 * Listener for the ads SDK finishing initialisation; on completion it only reads a session
 * constant into a local and does nothing else.
 */
package app.sync;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import jp.oblato.android.MixiSession;

public final class FooterRenderer implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        int i = MixiSession.SENTINEL;
    }
}
