/*
 * Re-enables the owning view's show-password toggle whenever the password text becomes empty, for
 * example after setEnableShowPasswordButton(false).
 */
package jp.oblato.android.authenticator.views;

import textvalidation.SimpleTextWatcher;

final class PasswordTextWatcher extends SimpleTextWatcher {
    final EyeConEditText owner;

    PasswordTextWatcher(EyeConEditText owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the enabled state is changed; the checked state and input type stay as they were.
        if (s.length() == 0) {
            EyeConEditText.getToggleButton(owner).setEnabled(true);
        }
    }
}
