package share;

import android.content.Intent;
import android.net.MailTo;

/**
 * {@link Intent} helper for Email.
 *
 */
public final class EmailIntents {
    private EmailIntents() {
        // can't touch this
    }

    /**
     * Build an {@link Intent} to create Email, using the specified {@link MailTo} as a
     * template. Will return {@link Intent#ACTION_SEND} intent.
     */
    public static Intent toIntent(MailTo mailto) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes a String array, so the single "to" value is wrapped in a one-element
        // array.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailto.getTo()});
        intent.putExtra(Intent.EXTRA_CC, mailto.getCc() == null ? null : new String[] {mailto.getCc()});
        intent.putExtra(Intent.EXTRA_SUBJECT, mailto.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, mailto.getBody());
        // The message/rfc822 type narrows the chooser to apps that handle email.
        intent.setType("message/rfc822");
        return intent;
    }
}
