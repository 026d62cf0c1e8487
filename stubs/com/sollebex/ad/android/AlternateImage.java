// Stand-in for the SolleBex ad SDK (not served): only the members this app calls; fetches, tracks and reports nothing.
package com.sollebex.ad.android;

import com.google.gson.annotations.SerializedName;

/**
 * An alternate image of an ad: its height, width and URL.
 */
public class AlternateImage {

    @SerializedName("a")
    public Integer height;
    @SerializedName("b")
    public Integer width;
    @SerializedName("c")
    public String url;
}
