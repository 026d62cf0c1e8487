/*
 * Asks the user to confirm deleting one introduction, which it reads from its arguments under the
 * key the activity writes. The positive button gets an IntroductionDialogClickListener holding
 * this dialog and the introduction, and the negative button gets a DialogCancelClickListener.
 * notifyDeleteIntroduction forwards the introduction to mListener, the host context that onAttach
 * stored when it implements DeleteListener; onDetach clears it.
 */
package jp.oblato.android.profile.introduction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import profile.introduction.IntroductionDialogClickListener;
import jp.oblato.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.helper.DialogCancelClickListener;
import jp.oblato.api.entity.MixiMemberIntroduction;

public class IntroductionDeleteDialog extends BaseFragment {
    public static final int MODE_DEFAULT = 0;
    private DeleteListener mListener;

    interface DeleteListener {
        void onDeleteIntroduction(MixiMemberIntroduction mixiMemberIntroduction);
    }

    /**
     * Dereferences mListener, so it must run while the dialog is attached to a host implementing
     * DeleteListener.
     */
    public static void notifyDeleteIntroduction(IntroductionDeleteDialog introductionDeleteDialog, MixiMemberIntroduction mixiMemberIntroduction) {
        introductionDeleteDialog.mListener.onDeleteIntroduction(mixiMemberIntroduction);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null when the host context does not implement DeleteListener.
        if (context instanceof DeleteListener) {
            this.mListener = (DeleteListener) context;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MixiMemberIntroduction mixiMemberIntroduction = (MixiMemberIntroduction) requireArguments().getParcelable("jp.oblato.android.profile.introduction.ARGS_INTRODUCTION");
        // Cancelable, so back or an outside tap dismisses it without deleting.
        return new AlertDialog.Builder(getContext()).setCancelable(true).setMessage(R.string.profile_counter_introduction_delete_confirm).setPositiveButton(R.string.profile_counter_introduction_delete_ok, new IntroductionDialogClickListener(this, mixiMemberIntroduction, 0)).setNegativeButton(R.string.profile_counter_introduction_delete_cancel, new DialogCancelClickListener(1)).create();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropping the host reference here keeps a detached dialog from calling into a destroyed
        // activity.
        this.mListener = null;
    }
}
