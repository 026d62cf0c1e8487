/*
 * On successful authentication, opens the home screen and finishes the originating activity. The
 * influence screen and next URL extras are added only when they are non-null. Failure does nothing
 * and leaves the user on the current screen.
 */
package jp.oblato.android.authenticator;

import android.app.Activity;
import android.content.Intent;

import jp.oblato.android.app.home.ui.HomeActivity;

final class HomeRedirectCallback implements AccountAuthHelper.AuthCallback {

    final Activity activity;
    final String influenceScreen;
    final String nextUrl;

    HomeRedirectCallback(Activity activity, String influenceScreen, String nextUrl) {
        this.activity = activity;
        this.influenceScreen = influenceScreen;
        this.nextUrl = nextUrl;
    }

    @Override
    public void onSuccess() {
        Activity activity = this.activity;
        Intent intent = new Intent(activity, HomeActivity.class);
        String influenceScreen = this.influenceScreen;
        if (influenceScreen != null) {
            intent.putExtra("jp.oblato.android.authenticator.MixiAuthenticatorUtils.EXTRA_INFLUENCE_SCREEN", influenceScreen);
        }
        String nextUrl = this.nextUrl;
        if (nextUrl != null) {
            intent.putExtra("jp.oblato.android.authenticator.MixiAuthenticatorUtils.EXTRA_NEXT_URL", nextUrl);
        }
        activity.startActivity(intent);
        // Finishing after startActivity removes the calling screen, so Back from home does not
        // return to it.
        activity.finish();
    }

    @Override
    public void onFailure() {
    }

}
