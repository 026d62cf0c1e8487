/*
 * Applies a user preference to the voice compose fragment reached through the callback holder. The
 * manager's check of that preference decides what the fragment's setting becomes.
 */
package jp.oblato.android.app.compose.ui;

import jp.oblato.service.userpreference.MixiUserPreference;
import jp.oblato.service.userpreference.MixiUserPreferenceManager;

class VoicePreferenceRunnable
    implements Runnable
{

    VoicePreferenceRunnable(VoiceComposeCallback holder, MixiUserPreferenceManager manager, MixiUserPreference preference)
    {
        this.holder = holder;
        this.manager = manager;
        this.preference = preference;
    }

    public void run()
    {
        // If the preference is enabled, the fragment's own default is used. If it is disabled, the
        // setting is forced to false whatever that default is.
        if(manager.isEnabled(preference))
            VoiceComposeFragment.setPreferenceEnabled(holder.fragment, holder.fragment.isDefaultEnabled());
        else
            VoiceComposeFragment.setPreferenceEnabled(holder.fragment, false);
    }

    final VoiceComposeCallback holder;
    final MixiUserPreferenceManager manager;
    final MixiUserPreference preference;
}
