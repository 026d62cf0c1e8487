/*
 * Starts the profile activity for a given person. A factory scoped to one context builds the
 * Intent, storing the person under a fixed extra key, and the inherited execute starts that Intent
 * with the factory's context.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import app.myself.MyselfProvider;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.api.entity.person.MixiPersonCompat;

import roboguice.inject.ContextSingleton;

public final class ProfileActivityAction extends StartActivityAction {
    /**
     * One factory instance exists per context scope, so every action it creates shares that
     * context.
     */
    @ContextSingleton
    public static class ProfileActivityActionFactory {

        private final Context context;

        @Inject
        public ProfileActivityActionFactory(final Context context, final MyselfProvider myselfProvider) {
            this.context = context;
        }

        public final ProfileActivityAction create(final MixiPersonCompat person) {
            final Context context = this.context;
            final Intent intent = new Intent(context, MixiProfileActivity.class);
            // The extra key is a plain string literal, so any code that reads this person back has
            // to use exactly the same text.
            intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", person);
            return new ProfileActivityAction(context, intent);
        }
    }

    public ProfileActivityAction(final Context context, final Intent intent) {
        super(context, intent);
    }
}
