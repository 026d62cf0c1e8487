/*
 * Turns the consent source picked by ConsentDataSelector into a GdprData, or returns null when
 * neither source holds any value.
 */
package app.privacy.gdpr;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.criteo.publisher.privacy.gdpr.GdprData;

/**
 * Class is responsible for building a {@link GdprData}. Parameter validations are let for further usages.
 */
public final class GdprDataProvider {

  @NonNull
  private final ConsentDataSelector consentSource;

  public GdprDataProvider(@NonNull ConsentDataSelector consentSource) {
    this.consentSource = consentSource;
  }

  @Nullable
  public final GdprData getGdprData() {
    ConsentData consentData = consentSource.selectConsentData();
    if (consentData == null) {
      return null;
    }

    String subjectToGdpr = consentData.getSubjectToGdpr();
    String consentString = consentData.getConsentString();

    // An empty subject flag becomes null, meaning unknown. Otherwise only the exact string "1"
    // maps to true, so "0" or any other text gives false.
    return new GdprData(
        consentString,
        subjectToGdpr.isEmpty() ? null : "1".equals(subjectToGdpr),
        consentData.getVersion());
  }
}
