/*
 * Callback through which the hosting activity learns whether a compose page currently has content.
 */
package jp.oblato.android.app.compose;

public interface ComposeHost {
    void onContentChanged(ComposeViewPagerIdentifier composeViewPagerIdentifier, boolean hasContent);
}
