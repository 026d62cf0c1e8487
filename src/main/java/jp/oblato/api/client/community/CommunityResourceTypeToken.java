/*
 * Gson TypeToken subclass whose getType() yields CommunityTypes.CommunityTypeA for
 * deserialization.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

class CommunityResourceTypeToken extends TypeToken<CommunityTypes.CommunityTypeA> {
}
