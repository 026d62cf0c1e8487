/*
 * Lists the pages of the registration pager in page order; each page names its fragment class, its
 * title string resource and the ordinal of the page that back navigation returns to. Ordinals
 * double as pager positions, so fromOrdinal turns a position back into a page and mBackPosition is
 * looked up the same way.
 */
package jp.oblato.android.register;

import jp.oblato.R;
import jp.oblato.android.common.RegisterPageFragment;
import jp.oblato.android.register.ui.ConfirmEmailFragment;
import jp.oblato.android.register.ui.RegisterBirthdayFragment;
import jp.oblato.android.register.ui.RegisterEmailFragment;
import jp.oblato.android.register.ui.RegisterGenderFragment;
import jp.oblato.android.register.ui.RegisterMethodSelectionFragment;
import jp.oblato.android.register.ui.RegisterNicknameFragment;
import jp.oblato.android.register.ui.RegisterPasswordFragment;
import jp.oblato.android.register.ui.RegisterPhoneNumberFragment;
import jp.oblato.android.register.ui.RegisterSmsPinCodeFragment;
import jp.oblato.android.register.ui.RegisterVerificationErrorFragment;

public enum RegisterViewPagerIdentifier {
    /**
     * -1 marks a page with no back target; fromOrdinal returns null for it.
     */
    REGISTER_METHOD_SELECT(RegisterMethodSelectionFragment.class, R.string.register_method_select, -1),
    /**
     * A constant can only refer to constants declared before it, so back targets always point to
     * earlier pages, and reordering constants changes every ordinal-based back position.
     */
    REGISTER_NICKNAME(RegisterNicknameFragment.class, R.string.register_nickname_title, REGISTER_METHOD_SELECT.ordinal()),
    REGISTER_PHONE_NUMBER(RegisterPhoneNumberFragment.class, R.string.register_phone_number_title, REGISTER_NICKNAME.ordinal()),
    REGISTER_SMS_PIN_CODE(RegisterSmsPinCodeFragment.class, R.string.register_sms_pin_code_title,
            REGISTER_PHONE_NUMBER.ordinal()),
    REGISTER_EMAIL(RegisterEmailFragment.class, R.string.register_email_title, REGISTER_SMS_PIN_CODE.ordinal()),
    CONFIRM_EMAIL(ConfirmEmailFragment.class, R.string.register_email_confirmed, REGISTER_EMAIL.ordinal()),
    /**
     * Back from gender skips both email pages: its back position is
     * REGISTER_SMS_PIN_CODE.ordinal(), which is 3, not CONFIRM_EMAIL's 5.
     */
    REGISTER_GENDER(RegisterGenderFragment.class, R.string.register_gender_title, REGISTER_SMS_PIN_CODE.ordinal()),
    REGISTER_BIRTHDAY(RegisterBirthdayFragment.class, R.string.register_birthday_title, REGISTER_GENDER.ordinal()),
    REGISTER_PASSWORD(RegisterPasswordFragment.class, R.string.register_password_title, REGISTER_BIRTHDAY.ordinal()),
    REGISTER_VERIFICATION_ERROR(RegisterVerificationErrorFragment.class, R.string.register_verification_error_title, -1);
    /**
     * Ordinal of the previous page, or -1 when there is none.
     */
    public final int mBackPosition;
    public final Class<? extends RegisterPageFragment> mClass;
    public final int mTitleResId;

    private RegisterViewPagerIdentifier(Class<? extends RegisterPageFragment> cls, int titleResId, int backPosition) {
        this.mClass = cls;
        this.mTitleResId = titleResId;
        this.mBackPosition = backPosition;
    }

    /**
     * Scans every constant, so any value outside 0 to 9, including -1, returns null and callers
     * must handle that.
     */
    public static RegisterViewPagerIdentifier fromOrdinal(int ordinal) {
        for (RegisterViewPagerIdentifier currentIdentifier : values()) {
            if (currentIdentifier.ordinal() == ordinal) {
                return currentIdentifier;
            }
        }
        return null;
    }
}
