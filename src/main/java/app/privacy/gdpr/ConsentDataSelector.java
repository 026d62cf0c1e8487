/*
 * Chooses which stored consent source to use, reading both from the same shared preferences.
 * selectConsentData first tries an IabTcfConsentData and returns it if either its subject flag or
 * its consent string is non-empty. Otherwise it tries IabConsentData the same way, and it returns
 * null when both sources are empty.
 */
package app.privacy.gdpr;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.criteo.publisher.util.SafeSharedPreferences;

/**
 * Class in charge to figure out the right source of {@link ConsentData}.
 */
public final class ConsentDataSelector {

  @NonNull
  private final SafeSharedPreferences preferences;

  public ConsentDataSelector(@NonNull SafeSharedPreferences preferences) {
    this.preferences = preferences;
  }

  @Nullable
  final ConsentData selectConsentData() {
    ConsentData iabTcfConsentData = new IabTcfConsentData(preferences);
    String fromTcfSubjectToGdpr = iabTcfConsentData.getSubjectToGdpr();
    String fromTcfConsentString = iabTcfConsentData.getConsentString();
    boolean isTcfSubjectToGdprAbsent = fromTcfSubjectToGdpr.isEmpty();
    boolean isTcfConsentStringAbsent = fromTcfConsentString.isEmpty();

    // Either value alone is enough: a consent string with no subject flag still selects this
    // source, so the version-2 source wins whenever anything is stored under its keys.
    if (!isTcfSubjectToGdprAbsent || !isTcfConsentStringAbsent) {
      return iabTcfConsentData;
    }

    ConsentData iabConsentData = new IabConsentData(preferences);
    String fromIabSubjectToGdpr = iabConsentData.getSubjectToGdpr();
    String fromIabConsentString = iabConsentData.getConsentString();
    boolean isIabSubjectToGdprAbsent = fromIabSubjectToGdpr.isEmpty();
    boolean isIabConsentStringAbsent = fromIabConsentString.isEmpty();

    if (!isIabSubjectToGdprAbsent || !isIabConsentStringAbsent) {
      return iabConsentData;
    }

    // Null tells GdprDataProvider that no GDPR data exists at all.
    return null;
  }

}
