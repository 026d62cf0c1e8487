/*
 * Forwards a system back-invoked callback to ProfileImageComposeHelper.handleBack with the stored
 * helper.
 */
package profileimage;

import android.window.OnBackInvokedCallback;

public final class BackInvokedForwarder implements OnBackInvokedCallback {
	public final ProfileImageComposeHelper receiver;

	public BackInvokedForwarder(final ProfileImageComposeHelper receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onBackInvoked() {
		ProfileImageComposeHelper.handleBack(receiver);
	}
}
