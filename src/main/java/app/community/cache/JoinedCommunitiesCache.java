/*
 * Disk-backed cache for the joined-community list, built on ObjectCache. A value is stored as the
 * string from getOrigin and rebuilt by passing that string to MixiTypeFindEntries.fromJson with a
 * shared Gson. refresh clears the store named joinedCommunities with a 512000 limit through a
 * short-lived instance.
 */
package app.community.cache;

import android.content.Context;

import com.google.gson.Gson;

import cache.ObjectCache;
import jp.oblato.api.entity.community.MixiTypeFindEntries;
import jp.oblato.api.parse.MixiGsonFactory;

public final class JoinedCommunitiesCache extends ObjectCache {
   /**
    * Built once from MixiGsonFactory.createInternal when the class loads, and reused by every
    * deserialize call.
    */
   private static final Gson gson = MixiGsonFactory.createInternal().create();

   public static void refresh(Context context) {
      (new JoinedCommunitiesCache(context, 512000, "joinedCommunities")).clear();
   }

   @Override
   protected final Object deserialize(String json) {
      return MixiTypeFindEntries.fromJson(json, gson);
   }

   @Override
   protected final String serialize(Object value) {
      return ((MixiTypeFindEntries) value).getOrigin();
   }

   public JoinedCommunitiesCache(Context context, int maxSize, String name) {
      super(context, maxSize, name);
   }
}
