// Stand-in for the FeliCa (Osaifu-Keitai) library (not served, proprietary): only the members this app calls; no FeliCa chip is present.
package com.felicanetworks.mfc;

/**
 * Listener of FeliCa activation: errorOccurred() on failure, finished() on success.
 */
public interface FelicaEventListener {

    void errorOccurred(int errorCode, String errorMessage, AppInfo appInfo);

    void finished();
}
