// Stand-in for the FeliCa (Osaifu-Keitai) library (not served, proprietary): only the members this app calls; no FeliCa chip is present.
package com.felicanetworks.mfc;

/**
 * Listener of FeliCa activation: a() on failure, b() on success.
 */
public interface a_2 {

    void a(int errorCode, String errorMessage, AppInfo appInfo);

    void b();
}
