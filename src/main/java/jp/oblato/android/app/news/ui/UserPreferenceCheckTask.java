/*
 * Reads whether one user preference is enabled and passes the result, with the fragment held by
 * its NewsCommentQuoteFragment$7 parent, to NewsCommentQuoteFragment.access$4600.
 */
package jp.oblato.android.app.news.ui;

import jp.oblato.service.userpreference.MixiUserPreference;
import jp.oblato.service.userpreference.MixiUserPreferenceManager;

class UserPreferenceCheckTask
    implements Runnable
{

    public void run()
    {
        // The lookup happens when the task runs, not when it is built, so it sees the preference's
        // state at that moment.
        boolean enabled = preferenceManager.isEnabled(preference);
        NewsCommentQuoteFragment.access$4600(parent.fragment, enabled);
    }

    UserPreferenceCheckTask(NewsCommentQuoteFragment$7 outer, MixiUserPreferenceManager mixiUserPreferenceManager, MixiUserPreference mixiUserPreference)
    {
        parent = outer;
        preferenceManager = mixiUserPreferenceManager;
        preference = mixiUserPreference;
    }

    final NewsCommentQuoteFragment$7 parent;
    final MixiUserPreferenceManager preferenceManager;
    final MixiUserPreference preference;
}
