// Stand-in for the FeliCa (Osaifu-Keitai) library (not served, proprietary): only the members this app calls; no FeliCa chip is present.
package com.felicanetworks.mfc;

/**
 * The application holding FeliCa, reported with an activation failure.
 */
public class AppInfo {

    @Override
    public String toString() {
        return "AppInfo";
    }
}
