/*
 * Shows the URLs passed under the url_list argument as a tappable list; tapping an entry opens
 * that URL through DialogClickListener2 with ACTION_OPEN_URL.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * URL選択リストダイアログ.
 */
public class UrlListDialogFragment extends DialogFragment {

    /**
     * Must equal case 0 in DialogClickListener2's switch; if the two drift apart, taps fall into
     * the comment-delete branch.
     */
    public static final int ACTION_OPEN_URL = 0;


    ArrayList<String> urls;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null and contain a url_list entry, or onCreateDialog fails at
        // urls.size().
        urls = getArguments().getStringArrayList("url_list");
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] items = new String[urls.size()];
        urls.toArray(items);
        builder.setItems(items, new DialogClickListener2(this, ACTION_OPEN_URL));
        return builder.create();
    }
}
