/*
 * Passes each dialog key event to ProfileImageComposeHelper.handleKey with only the key code. The
 * key action and the event itself are not forwarded, and handleKey's return value decides whether
 * the key is consumed.
 */
package profileimage;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
	public final ProfileImageComposeHelper receiver;

	public DialogKeyListener(final ProfileImageComposeHelper receiver) {
		this.receiver = receiver;
	}

	@Override
	public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		return ProfileImageComposeHelper.handleKey(receiver, keyCode);
	}
}
