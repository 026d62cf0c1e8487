/*
 * Contract for a consent source: consent string, version and subject-to-GDPR flag, all non-null.
 */
package app.privacy.gdpr;

import androidx.annotation.NonNull;

interface ConsentData {
  @NonNull
  String getConsentString();
  @NonNull
  Integer getVersion();
  @NonNull
  String getSubjectToGdpr();
}
