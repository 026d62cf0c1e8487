/*
 * Runs the first registration page. The start button clears the Twitter flag, logs an analytics
 * event and moves the pager to the nickname page. The two links open the rules pages through
 * LinkOpener. handleAttachTwitterAccount, reached through AttachTwitterAccountTask, is the Twitter
 * route. On a successful attach it sets the flag, stores the account's address in the preferences
 * and its nickname and address in the manager, and also moves to the nickname page. Both routes
 * land on the same page and differ in the "is_twitter_auth" flag and in what they store.
 */
package jp.oblato.android.register.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.RegisterPageFragment;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;
import jp.oblato.android.register.manager.RegisterManager;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.core.AttachTwitterAccountCore;

/**
 * First page of the registration, shown once the registration has begun on the server: the terms,
 * and the button that starts the registration by email with the nickname page.
 */
public class RegisterMethodSelectionFragment extends RegisterPageFragment {
    @Inject
    RegisterHelper mHelper;
    @Inject
    RegisterManager mManager;
    @Inject
    private AnalysisHelper mAnalysisHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_register_method_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.start_button).setOnClickListener(v -> {
            // The flag is cleared so the later pages take the email path rather than Twitter's.
            PreferenceManager.getDefaultSharedPreferences(requireContext().getApplicationContext()).edit()
                    .putBoolean("is_twitter_auth", false)
                    .apply();
            mAnalysisHelper.sendEvent("RegisterMethodSelection", "register_by_email", false);
            mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_NICKNAME.ordinal(), true, null);
        });
        // Each link is set up by setLink, which leaves a link out quietly when the layout has no
        // such view.
        setLink(view.findViewById(R.id.first_link), R.string.start_account_create_title_first, "https://oblato.jp/rules.pl");
        setLink(view.findViewById(R.id.second_link), R.string.start_account_create_title_second,
                "https://oblato.jp/rules.pl?mode=clientapps");
    }

    private void setLink(TextView link, int textResId, String url) {
        // A missing view returns early, so a layout without one of the links still works.
        if (link == null) {
            return;
        }
        // The whole text is underlined, from index 0 to its length, so it reads as a link.
        SpannableString text = new SpannableString(getString(textResId));
        text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        link.setText(text);
        // requireActivity is called at tap time, when the fragment is attached, not when the
        // listener is set.
        link.setOnClickListener(v -> LinkOpener.openUrl(requireActivity(), Uri.parse(url)));
    }

    /**
     * A Twitter account attached to the registration brings its nickname and address; the later
     * pages take the Twitter path, which skips the email pages.
     */
    static void handleAttachTwitterAccount(RegisterMethodSelectionFragment fragment, AttachTwitterAccountCore account) {
        // A null account and one whose isSuccess is false take the same path: a generic error
        // dialog with no message, and the page stays where it is.
        if (account == null || !account.isSuccess()) {
            fragment.mHelper.showErrorDialog(fragment.getFragmentManager(), null);
            return;
        }
        // The address is written to "account_email" here before any email page. mManager.email
        // then equals it, so if the email page is shown it pre-fills this address, and submitting
        // it unchanged takes that page's confirm branch.
        PreferenceManager.getDefaultSharedPreferences(fragment.requireContext().getApplicationContext()).edit()
                .putBoolean("is_twitter_auth", true)
                .putString("account_email", account.getEmail())
                .apply();
        // The nickname page pre-fills this value when its view is created, as it does for a
        // nickname it already accepted.
        fragment.mManager.nickname = account.getNickname();
        fragment.mManager.email = account.getEmail();
        fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_NICKNAME.ordinal(), true, null);
    }

    /**
     * Holds the fragment and the attach result so that handleAttachTwitterAccount can run later as
     * a Runnable.
     */
    static class AttachTwitterAccountTask implements Runnable {
        final RegisterMethodSelectionFragment fragment;
        final AttachTwitterAccountCore account;

        AttachTwitterAccountTask(RegisterMethodSelectionFragment fragment, AttachTwitterAccountCore mixiAttachTwitterAccount) {
            this.fragment = fragment;
            this.account = mixiAttachTwitterAccount;
        }

        @Override
        public void run() {
            RegisterMethodSelectionFragment.handleAttachTwitterAccount(this.fragment, this.account);
        }
    }
}
