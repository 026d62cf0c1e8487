package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.person.MixiPersonCompat;

/**
 * Keeps the nested MixiPersonCollection type visible to Gson at runtime.
 */
class PersonCollectionTypeToken extends TypeToken<MixiPersonCompat.MixiPersonCollection> {
    PersonCollectionTypeToken() {
    }
}
