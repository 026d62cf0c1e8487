/*
 * Builds the action menu for one introduction, choosing its title and items from two checks:
 * whether the signed-in user wrote the introduction and whether they own the profile shown. It
 * reads the target person and the introduction from its arguments, then each item forwards to the
 * host's MenuListener, which onAttach stores and onDetach clears. For example, when the user owns
 * the profile and another member wrote a plain introduction, the menu offers reply and delete; if
 * it is a counter introduction, it offers delete only.
 */
package jp.oblato.android.profile.introduction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import javax.inject.Inject;

import app.content.PageFactory;
import jp.oblato.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.widget.ActionMenuDialogBuilder;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.entity.person.MixiPersonCompat;
import app.myself.MyselfProvider;

public class IntroductionMenuDialog extends BaseFragment {
    private MixiMemberIntroduction mIntroduction;
    /**
     * Null when the host does not implement MenuListener or after detach; every item checks it, so
     * a tap then does nothing.
     */
    private MenuListener mListener;
    @Inject
    private MyselfProvider mMyselfHelper;
    private MixiPersonCompat mTargetPerson;

    public interface MenuListener {
        void onReplyIntroduction(MixiMemberIntroduction mixiMemberIntroduction);

        void onShowDeleteDialog(MixiMemberIntroduction mixiMemberIntroduction);

        void onWriteIntroduction();
    }

    /**
     * Static so the menu item lambda can reach the listener; the null check covers a tap after
     * detach.
     */
    public static void notifyWriteIntroduction(IntroductionMenuDialog introductionMenuDialog) {
        MenuListener menuListener = introductionMenuDialog.mListener;
        if (menuListener != null) {
            menuListener.onWriteIntroduction();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MenuListener) {
            this.mListener = (MenuListener) context;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        this.mTargetPerson = (MixiPersonCompat) requireArguments().getParcelable("jp.oblato.android.profile.introduction.ARGS_TARGET");
        this.mIntroduction = (MixiMemberIntroduction) requireArguments().getParcelable("jp.oblato.android.profile.introduction.ARGS_INTRODUCTION");
        ActionMenuDialogBuilder actionMenuDialogBuilder = new ActionMenuDialogBuilder(getContext());
        // On the user's own profile the title names the introduction's author, elsewhere it names
        // the target; the text is parsed as sanitized HTML.
        actionMenuDialogBuilder.setTitle(MixiTextUtils.fromSanitizedHtml(isTargetSelf() ? getString(R.string.profile_introduction_situation_owner_enforce, new Object[]{this.mIntroduction.getMember().getDisplayName()}) : getString(R.string.profile_introduction_situation_owner, new Object[]{this.mTargetPerson.getDisplayName()})));
        // If the signed-in user wrote this introduction, they get a write item to redo it, and no
        // reply item.
        if (PageFactory.matchesAccountId(this.mMyselfHelper, this.mIntroduction.getMember().getId())) {
            actionMenuDialogBuilder.addItem(getString(R.string.profile_introduction_write), () -> notifyWriteIntroduction(this));
        } else if (!this.mIntroduction.isCounterIntro() && isTargetSelf()) {
            actionMenuDialogBuilder.addItem(getString(R.string.profile_counter_introduction_write), () -> {
                MenuListener menuListener = this.mListener;
                if (menuListener != null) {
                    menuListener.onReplyIntroduction(this.mIntroduction);
                }
            });
        }
        // Delete is offered to the author or the profile owner; when neither applies, the menu has
        // a title and no items.
        if (PageFactory.matchesAccountId(this.mMyselfHelper, this.mIntroduction.getMember().getId()) || isTargetSelf()) {
            actionMenuDialogBuilder.addItem(getString(R.string.menu_item_delete), () -> {
                MenuListener menuListener = this.mListener;
                if (menuListener != null) {
                    menuListener.onShowDeleteDialog(this.mIntroduction);
                }
            });
        }
        return actionMenuDialogBuilder.create();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    // Whether the profile being shown belongs to the signed-in user.
    private boolean isTargetSelf() {
        return PageFactory.matchesAccountId(this.mMyselfHelper, this.mTargetPerson.getId());
    }
}
