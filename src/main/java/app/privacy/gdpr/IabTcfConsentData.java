/*
 * Reads version-2 consent data: the consent string from one shared-preference key and the subject
 * flag from getGdprApplies. It always reports version 2.
 */
package app.privacy.gdpr;

import androidx.annotation.NonNull;

import com.criteo.publisher.util.SafeSharedPreferences;

final class IabTcfConsentData implements ConsentData {

  @NonNull
  private final SafeSharedPreferences preferences;

  public IabTcfConsentData(@NonNull final SafeSharedPreferences preferences) {
    this.preferences = preferences;
  }

  @NonNull
  @Override
  public final String getConsentString() {
    return preferences.getString("IABTCF_TCString", "");
  }

  @NonNull
  @Override
  public final Integer getVersion() {
    return 2;
  }

  @NonNull
  @Override
  public final String getSubjectToGdpr() {
    int gdprAppliesPreference = preferences.getGdprApplies();

    // -1 becomes an empty string, which ConsentDataSelector treats as absent. Any other int
    // becomes its decimal text, so 1 gives "1".
    if (gdprAppliesPreference == -1) {
      return "";
    }

    return String.valueOf(gdprAppliesPreference);
  }

}
