/*
 * Turns a photo list reply of the form {"entry": [...]} into a PhotoCollection. Each entry's id,
 * title and url are read into a MixiPhoto.Builder, and the optional owner object is mapped to
 * MixiPerson with a camelCase Gson. Photos keep the order of the entry array.
 */
package jp.oblato.api.client;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.entity.MixiPhoto;
import jp.oblato.api.entity.PhotoCollection;
import jp.oblato.api.parse.MixiGsonFactory;
import jp.oblato.entity.MixiPerson;

/**
 * 写真一覧 ({"entry": [...]}) を PhotoCollection に変換する.
 */
public final class PhotoListParser extends StringBodyHandler<PhotoCollection> {

    /**
     * Stored at construction; parseBody does not read it.
     */
    private final PhotoApiClient client;

    public PhotoListParser(PhotoApiClient client) {
        this.client = client;
    }

    @Override
    public PhotoCollection parseBody(String body) throws JSONException {
        // A new Gson is built for each parsed body.
        final Gson gson = MixiGsonFactory.createCamelCase().create();
        final PhotoCollection collection = new PhotoCollection();
        final JSONArray entries = new JSONObject(body).optJSONArray("entry");
        // A reply with no "entry" array yields an empty collection rather than an error.
        if (entries == null) {
            return collection;
        }
        for (int i = 0; i < entries.length(); i++) {
            // Throws JSONException if an element of the array is not an object.
            final JSONObject entry = entries.getJSONObject(i);
            final MixiPhoto.Builder builder = MixiPhoto.builder();
            // Missing id or title stay null on the builder.
            builder.setId(entry.optString("id", null));
            builder.setTitle(entry.optString("title", null));
            // API は写真の URL を1つだけ返すので、表示用と元画像の両方に使う
            final String url = entry.optString("url", null);
            builder.setUrl(url);
            builder.setSrcUrl(url);
            final JSONObject owner = entry.optJSONObject("owner");
            // Entries without an owner object get no owner set.
            if (owner != null) {
                builder.setOwner(gson.fromJson(owner.toString(), MixiPerson.class));
            }
            collection.photos.add(builder.build());
        }
        return collection;
    }
}
