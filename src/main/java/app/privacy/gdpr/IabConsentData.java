/*
 * Reads version-1 consent values from two fixed shared-preference keys, returning an empty string
 * for a missing key, and always reports version 1.
 */
package app.privacy.gdpr;

import androidx.annotation.NonNull;

import com.criteo.publisher.util.SafeSharedPreferences;

final class IabConsentData implements ConsentData {

  @NonNull
  private final SafeSharedPreferences preferences;

  public IabConsentData(@NonNull final SafeSharedPreferences preferences) {
    this.preferences = preferences;
  }

  @NonNull
  @Override
  public final String getConsentString() {
    return preferences.getString("IABConsent_ConsentString", "");
  }

  @NonNull
  @Override
  public final Integer getVersion() {
    return 1;
  }

  @NonNull
  @Override
  public final String getSubjectToGdpr() {
    // The flag is returned as stored, so GdprDataProvider treats only "1" as subject to GDPR.
    return preferences.getString("IABConsent_SubjectToGDPR", "");
  }

}
