/*
 * Gives Gson the full NewsEntity type for the JSON conversion in NewsEntity.
 */
package jp.oblato.android.pelvetra.entity;

import com.google.gson.reflect.TypeToken;

class NewsEntityTypeToken extends TypeToken<NewsEntity> {

}
