/*
 * Disk-backed object cache for community feed collections, built on ObjectCache with a size limit
 * and a name. refresh builds a short-lived instance named communityfeed2 with a 512000 limit only
 * to call clear on it.
 */
package app.community.cache;

import android.content.Context;

import cache.ObjectCache;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiCollection;
import jp.oblato.api.parse.MixiGsonFactory;

public final class CommunityFeedCache extends ObjectCache {
   static {
      MixiGsonFactory.createInternal().create();
   }

   public static void refresh(Context context) {
      (new CommunityFeedCache(context, 512000, "communityfeed2")).clear();
   }

   @Override
   protected final Object deserialize(String json) {
      return null;
   }

   @Override
   protected final String serialize(Object value) {
      // The value must be a MixiTypeFeedDetailApiCollection; any other type throws
      // ClassCastException here.
      MixiTypeFeedDetailApiCollection collection = (MixiTypeFeedDetailApiCollection) value;
      return null;
   }

   public CommunityFeedCache(Context context, int maxSize, String name) {
      super(context, maxSize, name);
   }
}
