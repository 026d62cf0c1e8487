/*
 * Classifies the stored OAuth account as a service account or a normal one, using the account name
 * kept by OAuthAttributesStore. If the stored attributes are incomplete, both checks return false.
 * With complete attributes, exactly one of them is true.
 */
package jp.oblato.android.authenticator;

import android.content.Context;

import app.compare.ObjectUtils;

public class AccountTypes {

    public static boolean isServiceAccount(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must be not null");
        }
        return (OAuthAttributesStore.hasAttributes(context)
                && ObjectUtils.equalsNullSafe(OAuthAttributesStore.getAccountName(context), "SERVICE_ACCOUNT"));
    }

    public static boolean isNormalAccount(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must be not null");
        }
        String accountName = OAuthAttributesStore.getAccountName(context);
        // A null name means no account is stored, so it is not counted as normal.
        return (OAuthAttributesStore.hasAttributes(context) && accountName != null && !accountName.equals("SERVICE_ACCOUNT"));
    }
}
