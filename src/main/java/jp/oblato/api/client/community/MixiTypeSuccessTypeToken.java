/*
 * TypeToken for MixiTypeSuccess, used by CommunityApiClient2.parseTypeSuccess.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiTypeSuccess;

class MixiTypeSuccessTypeToken extends TypeToken<MixiTypeSuccess> {
}
