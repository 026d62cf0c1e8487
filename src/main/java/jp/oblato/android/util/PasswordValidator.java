package jp.oblato.android.util;

import jp.oblato.android.R;

public class PasswordValidator {
    /**
     * Returned by validate when the password passes.
     */
    public static final int VALID = 0;

    private static final int MIN_LENGTH = 6;

    /**
     * Returns VALID, or the string resource id of the message that says what is wrong. An empty
     * password is checked first, then the characters (printable ASCII only), then the length.
     */
    public static int validate(String password) {
        if (password == null || password.isEmpty()) {
            return R.string.error_no_password_entered;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c < 0x21 || c > 0x7e) {
                return R.string.register_password_string_error;
            }
        }
        if (password.length() < MIN_LENGTH) {
            return R.string.dialog_password_length_body;
        }
        return VALID;
    }
}
