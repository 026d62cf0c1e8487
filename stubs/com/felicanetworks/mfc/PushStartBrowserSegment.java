// Stand-in for the FeliCa (Osaifu-Keitai) library (not served, proprietary): only the members this app calls; no FeliCa chip is present.
package com.felicanetworks.mfc;

/**
 * A segment that asks the device to open a URL in the browser.
 */
public class PushStartBrowserSegment {

    private final String url;

    public PushStartBrowserSegment(String url) {
        this.url = url;
    }
}
