// Stand-in for the SolleBex ad SDK (not served): only the members this app calls; fetches, tracks and reports nothing.
package com.sollebex.ad.android;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad response, read and written by Gson. Field data holds the ad's data; the JSON keys
 * are the SDK's one-letter names.
 */
public class AdResponse {

    @SerializedName("a")
    public Data data = new Data();

    /** The ad's icon images; the stand-in has none. */
    public AdImageGroup getIconImageGroup() {
        return null;
    }

    /** Click on the ad; nothing is opened or reported. */
    public void click(Context context) {
    }

    /** Impression; not reported. */
    public void reportImpression() {
    }

    /** Viewable impression; not reported. */
    public void reportViewableImpression() {
    }

    /**
     * The ad's data: the title, text and advertiser; the main image's height, width and URL; the
     * alternate images; the id passed with image groups.
     */
    public static class Data {

        @SerializedName("d")
        public Integer imageHeight;
        @SerializedName("e")
        public Integer imageWidth;
        @SerializedName("f")
        public String imageUrl;
        @SerializedName("g")
        public Map<String, AlternateImage> alternateImages = new HashMap<String, AlternateImage>();
        @SerializedName("i")
        public String id;
        @SerializedName("j")
        public String title;
        @SerializedName("k")
        public String text;
        @SerializedName("l")
        public String advertiser;
    }
}
