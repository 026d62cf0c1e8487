package profile.introduction;

import android.content.DialogInterface;
import android.os.Parcelable;

import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;
import jp.oblato.android.profile.introduction.IntroductionDeleteDialog;
import jp.oblato.api.entity.MixiMemberIntroduction;
import profileimage.ProfileImageComposeHelper;

/**
 * Dialog button listener that routes a click by kind: kind 0 casts target and item to
 * IntroductionDeleteDialog and MixiMemberIntroduction and calls notifyDeleteIntroduction, and
 * every other kind casts them to ProfileImageComposeHelper and MixiFeedbackableProfileImage and
 * calls notifyProfileImage.
 */
public final class IntroductionDialogClickListener implements DialogInterface.OnClickListener
{
    public final Object target;

    public final Parcelable item;
    public final int kind;

    public IntroductionDialogClickListener(final Object target, final Parcelable item, final int kind)
    {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int witch)
    {
        // The clicked button index is not consulted; a target or item that does not match the kind
        // fails with ClassCastException.
        switch (this.kind) {
            case 0:
                IntroductionDeleteDialog.notifyDeleteIntroduction((IntroductionDeleteDialog) this.target, (MixiMemberIntroduction) this.item);
                break;
            default:
                ProfileImageComposeHelper.notifyProfileImage((ProfileImageComposeHelper) this.target, (MixiFeedbackableProfileImage) this.item);
        }
    }
}
