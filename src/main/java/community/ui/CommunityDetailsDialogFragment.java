/*
 * Shows a closable dialog with an optional title and an HTML message whose emoji and web links are
 * rendered and made tappable. The nested builder collects the title, the message and an optional
 * params bundle, packs them into the fragment's arguments and shows the fragment through the host
 * activity's support fragment manager. On attach the fragment keeps its host, preferring the
 * attaching context and falling back to the target fragment, and it drops the host again on
 * detach. onCreateDialog rebuilds the dialog from the arguments alone, so it renders the same
 * after the fragment is recreated.
 */
package community.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.util.LinkifyCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.emoji.HtmlEmojiParser;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.util.LinkifyUtil;

public class CommunityDetailsDialogFragment extends BaseFragment {
    public static final int NO_FLAGS = 0;
    /**
     * Set in onAttach only if the context or the target fragment implements CommunityDialogHost.
     * It is cleared in onDetach so the detached fragment holds no reference to its host.
     */
    private CommunityDialogHost listener;

    public static final class CommunityDetailsDialogBuilder {
        private String message;
        private Bundle params;
        private String title;
        private final AppCompatActivity host;

        /**
         * The type bound makes the compiler require an activity that is also a
         * CommunityDialogHost, so the first branch of onAttach finds it as the listener.
         */
        public <T extends AppCompatActivity & CommunityDialogHost> CommunityDetailsDialogBuilder(T activity) {
            this.host = activity;
        }

        public final void setMessage(String message) {
            this.message = message;
        }

        public final void setParams(Bundle params) {
            // Bundle's copy constructor makes a shallow copy, so later edits to the caller's
            // bundle do not reach the dialog.
            this.params = new Bundle(params);
        }

        public final void show() {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            args.putInt("request_code", -1);
            Bundle params = this.params;
            if (params != null) {
                args.putBundle("params", params);
            }
            CommunityDetailsDialogFragment dialogFragment = new CommunityDetailsDialogFragment();
            dialogFragment.setArguments(args);
            FragmentActivity activity = host;
            FragmentManager fragmentManager;
            // With a null host there is no fragment manager, and nothing is shown, without error.
            if (activity != null) {
                fragmentManager = activity.getSupportFragmentManager();
            } else {
                fragmentManager = null;
            }
            if (fragmentManager != null) {
                dialogFragment.show(fragmentManager, "community_details_dialog_fragment");
            }
        }

        public final void setTitle(String title) {
            this.title = title;
        }
    }

    public interface CommunityDialogHost {
    }

    @Override // jp.oblato.android.common.BaseFragment, androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        Fragment targetFragment = getTargetFragment();
        if (context instanceof CommunityDialogHost) {
            this.listener = (CommunityDialogHost) context;
        } else if (targetFragment instanceof CommunityDialogHost) {
            this.listener = (CommunityDialogHost) targetFragment;
        }
    }

    @Override // androidx.fragment.app.DialogFragment, android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.listener != null) {
            requireArguments().getInt("request_code", -1);
            requireArguments().getBundle("params");
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        String title = requireArguments().getString("title");
        String message = requireArguments().getString("message");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // TextUtils.isEmpty also treats null as empty, so an unset title or message leaves that
        // part out of the dialog.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            SpannableString spannableString = new SpannableString(new HtmlEmojiParser(requireActivity()).toSpanned(message, false));
            FragmentActivity activity = getActivity();
            // Mask 1 is Linkify.WEB_URLS, so only web addresses become link spans before
            // LinkifyUtil rewrites the URL spans.
            LinkifyCompat.addLinks(spannableString, 1);
            LinkifyUtil.replaceUrlSpans(spannableString, activity, null, null);
            builder.setMessage(spannableString);
        }
        // Kind 0 of DialogClickDispatcher dismisses this fragment through
        // dismissAllowingStateLoss.
        builder.setNegativeButton(getString(R.string.common_dialog_close), new DialogClickDispatcher(this, 0));
        return builder.create();
    }

    @Override // jp.oblato.android.common.BaseFragment, androidx.fragment.app.Fragment
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This runs after super.onStart has shown the dialog, so the message view exists.
            // Without LinkMovementMethod the link spans would be drawn but would not respond to
            // taps.
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
