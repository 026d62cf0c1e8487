// Stand-in for the SolleBex ad SDK (not served): only the members this app calls; fetches, tracks and reports nothing.
package com.sollebex.ad.android;

import android.content.Context;

import com.sollebex.ad.android.a.m;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad response, read and written by Gson. Field a holds the ad's data.
 */
public class a_2 {

    public Data a = new Data();

    /** The ad's icon images; the stand-in has none. */
    public c a() {
        return null;
    }

    /** Click on the ad; nothing is opened or reported. */
    public void a(Context context) {
    }

    /** Impression; not reported. */
    public void b() {
    }

    /** Viewable impression; not reported. */
    public void c() {
    }

    /**
     * The ad's data. j, k and l are the title, text and advertiser; d, e and f the main image's
     * height, width and URL; g the alternate images; i the id passed with image groups.
     */
    public static class Data {

        public Integer d;
        public Integer e;
        public String f;
        public Map<String, m> g = new HashMap<String, m>();
        public String i;
        public String j;
        public String k;
        public String l;
    }
}
