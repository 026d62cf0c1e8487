/*
 * Registration setup screen that runs when the user may not be registered yet. On a first launch
 * with a logged-in session it opens home and closes. Otherwise it points the registration pager at
 * the gender page and reads an email-verification link from the launching intent into the shared
 * manager. A new intent repeats the link handling and always moves the pager back to the gender
 * page.
 */
package jp.oblato.android.register.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import javax.inject.Inject;

import jp.oblato.android.MixiSession;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;
import jp.oblato.android.register.manager.RegisterManager;

public class RegisterUserSetupActivity extends BaseRegisterActivity {
  @Inject
  private RegisterHelper mHelper;
  @Inject
  private RegisterManager mManager;
  @Inject
  MixiSession mSession;

  private static final String TAG = RegisterUserSetupActivity.class
      .getSimpleName();

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The savedInstanceState check limits the redirect to a first creation, so a recreated
    // activity stays in the registration flow.
    if (mSession != null && mSession.isLoggedIn()
        && savedInstanceState == null) {
      startActivity(new Intent(this, HomeActivity.class));
      finish();
      return;
    } else {
      // Resetting only on first creation keeps the page the pager restored after recreation.
      if (savedInstanceState == null) {
        mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_GENDER.ordinal(), false,
            null);
      }
      handleIntent(getIntent());
      return;
    }
  }

  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
    mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_GENDER.ordinal(), false,
        null);
  }

  private void handleIntent(Intent intent) {
    if (intent != null) {
      Uri uri = intent.getData();
      // Only links whose host is "email-verification" are read. A missing invite_key, or the same
      // key as before, leaves the manager unchanged, so reopening the same link keeps
      // email_verified as it is.
      if (uri != null && "email-verification".equals(uri.getHost())) {
        String s = uri.getQueryParameter("invite_key");
        if (s != null && !s.equals(mManager.invite_key)) {
          mManager.email_verified = false;
          mManager.invite_key = s;
        }
      }
    }
  }
}
