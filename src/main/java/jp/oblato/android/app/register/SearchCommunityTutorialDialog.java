/*
 * Builds a message-only dialog whose OK button just dismisses it. newInstance passes no arguments,
 * so a recreated dialog shows the same text.
 */
package jp.oblato.android.app.register;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.oblato.R;

/**
 * チュートリアル「コミュニティを探す」の手順2: コミュニティ検索画面の上に出す案内
 */
public class SearchCommunityTutorialDialog extends DialogFragment {

    public static SearchCommunityTutorialDialog newInstance() {
        return new SearchCommunityTutorialDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.tutorial_mission_title_search_community)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
