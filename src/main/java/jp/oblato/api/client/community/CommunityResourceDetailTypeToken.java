/*
 * Gson TypeToken subclass whose getType() yields CommunityTypes.CommunityTypeB for
 * deserialization.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

class CommunityResourceDetailTypeToken extends TypeToken<CommunityTypes.CommunityTypeB> {
}
