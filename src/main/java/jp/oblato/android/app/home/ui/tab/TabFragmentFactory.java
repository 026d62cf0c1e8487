/*
 * Creates a fresh tab fragment; each identifier passes its fragment's constructor reference.
 */
package jp.oblato.android.app.home.ui.tab;

import app.hometab.BaseHomeTabFragment;

public interface TabFragmentFactory {
    BaseHomeTabFragment newInstance();
}
