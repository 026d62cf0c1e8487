/*
 * Shows an alert dialog that invites the user to register for premium, with the message and
 * register link chosen by DialogType. newInstance stores only the enum name in the fragment
 * arguments. onCreateDialog turns that name back into the enum, resolves the message string and
 * builds a PremiumRegisterListener for the positive button. Cancel just closes the dialog.
 */
package jp.oblato.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import jp.oblato.R;

public final class MixiPremiumDialogFragment
    extends BaseFragment
{
    /**
     * Each constant pairs a tracking value for the link's "from" parameter with a message
     * resource. The two self-visitor kinds share one message and differ only in their link.
     */
    public enum DialogType
    {
        VISITOR_MORE("visitor_history_text_Android_direct", R.string.mixi_premium_load_more_message),
        SELF_VISITOR_DELETE_COUNT("visitor_myhistory_text_Android_direct", R.string.mixi_premium_delete_count_message),
        SELF_VISITOR_DELETE_ACTION("visitor_delete_button_Android_direct", R.string.mixi_premium_delete_count_message);

        final int mMessageId;
        final Uri mUrl;

        private DialogType(String s1, int j)
        {
            // Copies the scheme, authority and path of the parsed base URL, then appends the from
            // and skip_page_view parameters. For example, VISITOR_MORE gets the query
            // from=visitor_history_text_Android_direct&skip_page_view=1.
            mUrl = (new android.net.Uri.Builder()).scheme(Uri.parse("http://premium.example/premium.pl").getScheme()).authority(Uri.parse("http://premium.example/premium.pl").getAuthority()).path(Uri.parse("http://premium.example/premium.pl").getPath()).appendQueryParameter("from", s1).appendQueryParameter("skip_page_view", "1").build();
            mMessageId = j;
        }
    }


    public MixiPremiumDialogFragment()
    {
    }

    public static final MixiPremiumDialogFragment newInstance(DialogType dialogtype)
    {
        MixiPremiumDialogFragment mixipremiumdialogfragment = new MixiPremiumDialogFragment();
        Bundle bundle = new Bundle();
        // Storing the name keeps the argument a plain string in the Bundle. DialogType.valueOf in
        // onCreateDialog reverses it and throws if the name matches no constant.
        bundle.putString("type", dialogtype.name());
        mixipremiumdialogfragment.setArguments(bundle);
        return mixipremiumdialogfragment;
    }

    public final Dialog onCreateDialog(Bundle bundle)
    {
        DialogType dialogtype = DialogType.valueOf(getArguments().getString("type"));
        String s = null;
        Context context = getActivity();
        if(context != null)
            s = context.getString(dialogtype.mMessageId);
        Object obj = null;
        Activity activity = getActivity();
        if(activity != null)
            obj = new PremiumRegisterListener(dialogtype, activity);
        // Without an attached activity, neither the message nor the listener can be made, so null
        // is returned instead of a dialog.
        if(s == null || obj == null)
            return null;
        else
            return (new android.app.AlertDialog.Builder(getActivity())).setTitle(getActivity().getString(R.string.mixi_premium)).setMessage(s).setPositiveButton(getActivity().getString(R.string.register), ((android.content.DialogInterface.OnClickListener) (obj))).setNegativeButton(getActivity().getString(R.string.common_button_label_cancel), null).create();
    }
}
