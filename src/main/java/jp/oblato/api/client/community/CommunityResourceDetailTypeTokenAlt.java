/*
 * Second TypeToken for CommunityTypes.CommunityTypeB, giving the same Type as the other one.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

class CommunityResourceDetailTypeTokenAlt extends TypeToken<CommunityTypes.CommunityTypeB> {
}
