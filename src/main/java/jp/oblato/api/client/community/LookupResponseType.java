/*
 * Supplies the Type of BbsApiClient.LookupResponse that parseLookupResponse passes to Gson.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

class LookupResponseType extends TypeToken<BbsApiClient.LookupResponse> {
    LookupResponseType() {
        super();
    }
}
